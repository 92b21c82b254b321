/*
 * Parses one fixed catalog document with JDOM and runs each export target on it: plain text,
 * Markdown, JSON, CSV, and five HTML variants. Each test checks substrings of the exported string
 * rather than whole outputs, so formatting around the asserted pieces may change freely. A static
 * language provider installed before all tests turns every text lookup into its key. Because of
 * this, the HTML checks can look for a literal key such as EXPORT_CLOSE_ALL. Each test asks doc()
 * for a fresh parse, so every export starts from the same tree.
 */
package components.export.targets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtavio.application.lang.generic.ILangProvider;
import com.obtavio.application.lang.generic.LCommon;

import components.export.config.ExportConfigHtml;
import components.export.config.ExportConfigJson;
import components.export.config.ExportConfigText;
import components.export.targets.csv.ExportToCsv;
import components.export.targets.html.ExportToHtmlExtBlack;
import components.export.targets.html.ExportToHtmlExtBlue;
import components.export.targets.html.ExportToHtmlExtOrange;
import components.export.targets.html.ExportToHtmlSimple;
import components.export.targets.html.ExportToHtmlTables;
import components.export.targets.json.ExportToJson;
import components.export.targets.markdown.ExportToMarkdown;
import components.export.targets.text.ExportToText;

import java.io.StringReader;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each export target turns the same small catalog document into its format, with the settings the
 * export panes give it.
 */
class ExportTargetsTest
{
	/**
	 * The document holds each node kind the exporters handle differently: a comment, two repeated
	 * book elements with an id attribute, an escaped ampersand, a leaf note and a CDATA section.
	 * The parser turns &amp; into "&", so the text exports must show "Alpha & Omega" while the
	 * HTML exports must escape it again.
	 */
	private static final String XML = "<catalog>"
			+ "<!-- two books -->"
			+ "<book id=\"b1\"><title>Alpha &amp; Omega</title><price>10</price></book>"
			+ "<book id=\"b2\"><title>Beta</title><price>20</price></book>"
			+ "<note>plain</note>"
			+ "<![CDATA[raw <data>]]>"
			+ "</catalog>";

	/**
	 * Assigns a static field, so every later lookup in this JVM sees the key instead of a
	 * translated text. All three overloads ignore their parameters, so parametrized texts also
	 * come back as the bare key.
	 */
	@BeforeAll
	static void texts()
	{
		// texts are their keys
		LCommon.provider = new ILangProvider() {
			@Override public String get(String key) { return key; }
			@Override public String get(String key, String param) { return key; }
			@Override public String get(String key, String param1, String param2) { return key; }
		};
	}

	/**
	 * Parsed anew on each call, so no test sees changes another export may have made to its tree.
	 */
	private static Document doc() throws Exception
	{
		return new SAXBuilder().build(new StringReader(XML));
	}

	@Test
	void textWritesHeadingsForParentsAndIndentedNameValueLines() throws Exception
	{
		// With the default text settings, parent elements become "# " headings that carry their
		// attributes. Children are indented two spaces per level, leaves print as "name: value",
		// comments get "// " and CDATA gets "> ".
		String text = new ExportToText(new ExportConfigText()).export(doc());

		assertTrue(text.contains("# catalog\n"), text);
		assertTrue(text.contains("\n  # book @id=\"b1\"\n"), text);
		assertTrue(text.contains("\n    title: Alpha & Omega\n"), text);
		assertTrue(text.contains("\n    price: 20\n"), text);
		assertTrue(text.contains("\n  note: plain\n"), text);
		assertTrue(text.contains("\n  // two books\n"), text);
		assertTrue(text.contains("\n  > raw <data>\n"), text);
	}

	@Test
	void markdownMarkersRepeatPerLevelAndLeavesAreBold() throws Exception
	{
		// the markers the Markdown pane gives the text export
		ExportConfigText config = new ExportConfigText();
		// An empty indent leaves depth to be shown only by the heading markers, as Markdown needs.
		config.indent = "";
		config.beforeElement = "<<#>>6 ";
		config.beforeComment = "> ";
		// Two trailing spaces end each value line, a Markdown hard line break.
		config.afterValue = "  ";
		// Leaf names are wrapped in ** so they show bold.
		config.beforeSingleElement = "**";
		config.afterSingleElement = "**";

		String md = new ExportToText(config).export(doc());

		// The heading marker repeats once per depth: "#" for the root at depth 0, "##" for a book
		// at depth 1.
		assertTrue(md.contains("# catalog\n"), md);
		assertTrue(md.contains("\n## book @id=\"b2\"\n"), md);
		assertTrue(md.contains("\n**title**: Beta  \n"), md);
		assertTrue(md.contains("\n> two books\n"), md);
	}

	@Test
	void markdownTargetQuotesCommentsAndListsAttributes() throws Exception
	{
		// The Markdown target with default settings writes comments and CDATA alike as "> " quotes
		// and lists attributes as "name = value". Every line it writes ends in two spaces.
		String md = new ExportToMarkdown(new ExportConfigText()).export(doc());

		assertTrue(md.contains("> two books  \n"), md);
		assertTrue(md.contains("id = b1  \n"), md);
		assertTrue(md.contains("> raw <data>  \n"), md);
	}

	@Test
	void jsonGroupsRepeatedElementsIntoAnArray() throws Exception
	{
		// Two sibling book elements become one "book" array. Attributes get an "@" prefix, the
		// comment the key "#comment" and CDATA the key "#cdata".
		String json = new ExportToJson(new ExportConfigJson()).export(doc());

		assertTrue(json.startsWith("{") && json.endsWith("}"), json);
		assertTrue(json.contains("\"book\": ["), json);
		assertTrue(json.contains("\"@id\": \"b1\","), json);
		assertTrue(json.contains("\"title\": \"Alpha & Omega\","), json);
		assertTrue(json.contains("\"#comment\": \"two books\""), json);
		assertTrue(json.contains("\"note\": \"plain\""), json);
		assertTrue(json.contains("\"#cdata\": \"raw <data>\""), json);
		// Equal counts of opening and closing braces show every object was closed. None of the
		// catalog's text holds a brace that could skew the count.
		assertEquals(json.chars().filter(c -> c == '{').count(), json.chars().filter(c -> c == '}').count());
	}

	@Test
	void csvWritesCommentsAndCdataIndentedPerLevel() throws Exception
	{
		// The CSV target is static and takes the JSON settings. The comment is written indented
		// two spaces at depth 1, with no space before its closing "-->".
		String csv = ExportToCsv.export(doc(), new ExportConfigJson());

		assertTrue(csv.contains("  <!-- two books-->\n"), csv);
		assertTrue(csv.contains("raw <data>\n"), csv);
	}

	@Test
	void htmlSimpleFillsItsTemplateWithEscapedRows() throws Exception
	{
		ExportConfigHtml config = new ExportConfigHtml();
		// Off, so the page must carry no toggle script (checked at the end).
		config.interactive = false;
		config.title = "Books";

		String html = new ExportToHtmlSimple(config).export(doc());

		assertTrue(html.contains("<title>Books</title>"), html);
		assertTrue(html.contains("<span class=\"nam\">title</span>"), html);
		// The parsed "&" must come back escaped as &amp; in the HTML.
		assertTrue(html.contains("Alpha &amp; Omega"), html);
		// Rows carry their depth in a level attribute. At least one row at depth 1 must be marked
		// as having content.
		assertTrue(html.contains("<tr level='1' content='true' >"), html);
		assertTrue(html.contains("&lt;!-- two books --&gt;"), html);
		// The catalog's text holds no "##", so any found in the page came from the exporter's own
		// template.
		assertFalse(html.contains("##"), html);
		assertFalse(html.contains("function toggle"), html);
	}

	@Test
	void htmlTablesNestsATablePerParentElement() throws Exception
	{
		ExportConfigHtml config = new ExportConfigHtml();
		config.interactive = false;

		String html = new ExportToHtmlTables(config).export(doc());

		// A parent element's name cell spans two columns. Attributes and leaves each get a name
		// cell followed by a value cell.
		assertTrue(html.contains("<td class='ename nam' colspan='2'>book</td>"), html);
		assertTrue(html.contains("<td class='aname'>id</td><td class='val'>b1</td>"), html);
		assertTrue(html.contains("<td class='ename nam'>price</td><td class='val'>10</td>"), html);
		assertFalse(html.contains("##"), html);
	}

	@Test
	void htmlExtendedThemesAreInteractiveAndStartCollapsed() throws Exception
	{
		// The mode only picks which exporter class runs. Every theme gets a default configuration,
		// whose interactive setting the test expects to produce the toggle script and the initial
		// collapse call. EXPORT_CLOSE_ALL appears literally because the language provider returns
		// keys. Prefixing each message with the mode names the theme that failed.
		for (ExportConfigHtml.ExportHtmlMode mode : new ExportConfigHtml.ExportHtmlMode[] {
				ExportConfigHtml.ExportHtmlMode.ExtBlue, ExportConfigHtml.ExportHtmlMode.ExtBlack,
				ExportConfigHtml.ExportHtmlMode.ExtOrange })
		{
			ExportConfigHtml config = new ExportConfigHtml();
			String html;
			if (mode == ExportConfigHtml.ExportHtmlMode.ExtBlue)
				html = new ExportToHtmlExtBlue(config).export(doc());
			else if (mode == ExportConfigHtml.ExportHtmlMode.ExtBlack)
				html = new ExportToHtmlExtBlack(config).export(doc());
			else
				html = new ExportToHtmlExtOrange(config).export(doc());

			assertTrue(html.contains("onclick='toggle(this);'"), mode + html);
			assertTrue(html.contains("function toggle"), mode + html);
			assertTrue(html.contains("collapseInitial();"), mode + html);
			assertTrue(html.contains("EXPORT_CLOSE_ALL"), mode + html);
			assertTrue(html.contains("Alpha &amp; Omega"), mode + html);
			assertFalse(html.contains("##"), mode + html);
		}
	}
}
