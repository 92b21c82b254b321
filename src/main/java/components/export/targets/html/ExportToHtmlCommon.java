/*
 * Renders a JDOM document as HTML table rows for elements and for comments, text, CDATA and
 * processing instructions, indenting each row by one empty cell per depth, then fills a template
 * resource with those rows. export collects CSS, an optional heading and buttons, walks the tree
 * with add, and hands everything to getTemplateReplaced. Subclasses supply extra CSS through
 * getCss and set config.filename, which picks the template. In interactive mode the page also gets
 * the expand.js script.
 */
package components.export.targets.html;

import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.misc.HtmlUtils;
import com.obtavio.misc.ResourceUtils;
import com.obtavio.misc.StringUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.TypeUtils;

import components.export.config.ExportConfigHtml;
import components.export.input.ExportHtmlTemplates;
import components.export.targets.common.ExportBase;

import cp.util.XmlBasics;

import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.CDATA;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.ProcessingInstruction;

public abstract class ExportToHtmlCommon
{
	private static final String QUOT = "\"";

	protected ExportConfigHtml config;
	/**
	 * Built from localized labels when the instance is created; export places it after the heading
	 * only in interactive mode.
	 */
	protected String INTERACTIVE_BUTTONS = "<div style='padding-bottom: 10px;'><button type='button' onclick='collapseAll();'>"
			+ LCommon.get("EXPORT_CLOSE_ALL")
			+ "</button>"
			+ "<button type='button' onclick='expandAll();'>"
			+ LCommon.get("EXPORT_OPEN_ALL") + "</button>" + "</div>";
	protected String CSS_COMMON = "body { font-family: Helvetica, Arial; } h1 { font-size: 1.3em; font-weight: normal; }\n";

	protected String CSS_INTERACTIVE = ".node { cursor: pointer;  } \n .openst { cursor: pointer; }\n";
	protected String CSS_HIDE_BUTTONS = ".openst { display: none !important; }\n";

	public ExportToHtmlCommon(ExportConfigHtml config)
	{
		this.config = config;
	}

	public abstract String getCss();

	public String export(Document document)
	{
		if( document == null )
			return null;
		// Order matters for the cascade: shared rules come first, then either the interactive
		// rules or the rule hiding the toggle icons, then the subclass CSS, which can override
		// both.
		StringBuilder style = new StringBuilder();
		style.append(CSS_COMMON);
		if( config.interactive )
			style.append(CSS_INTERACTIVE);
		else
			style.append(CSS_HIDE_BUTTONS);
		style.append(getCss());
		StringBuilder sb = new StringBuilder();
		StringBuilder sbFileStart = new StringBuilder();
		if( config.addFilenameHeading )
		{
			// The heading is always escaped, whatever config.escape says, and an empty h1 is still
			// written when the escaped header is null.
			String header = HtmlUtils.escape(config.fileHeader, false);
			sbFileStart.append("<h1>");
			if( header != null )
				sbFileStart.append(header);
			sbFileStart.append("</h1>\n");
		}
		if( config.interactive )
			sbFileStart.append(INTERACTIVE_BUTTONS);
		add(sb, document.getRootElement(), 0);
		String fileContent = sb.toString();
		String templateReplaced = getTemplateReplaced(fileContent,
				sbFileStart.toString(), style.toString());
		return templateReplaced;
	}

	/**
	 * Recursive: each child element is rendered at level + 1 right after its parent's row, in
	 * document order.
	 */
	protected void add(StringBuilder sb, Element element, int level)
	{
		List<Content> contents = element.getContent();
		String elementName = ExportBase.getNameWithNs(element);
		String elementValue = XmlUtilsCommon.getValueOrFirstChild(element);
		// Elements with child elements get a collapsible start row; other elements get one
		// name-and-value row.
		boolean hasContent = XmlBasics.hasSubelements(element);
		if( hasContent )
			startingElement(sb, element, level);
		else
			writeValue(sb, element, elementName, elementValue, level);
		int levelChild = level + 1;
		// Text before the first non-text child is skipped, so a leaf's text shows only in its
		// value row; in mixed content, text after a child element or comment gets its own row.
		boolean ignoreText = true;
		for( Content content : contents )
		{
			boolean isText = TypeUtils.isText(content);
			String valueTrim = content.getValue().trim();
			if( !isText )
				ignoreText = false;
			if( TypeUtils.isComment(content) )
			{
				// The markup of comments, CDATA and processing instructions is written as entities
				// so it shows as text; only their content goes through getEscaped.
				String commentText = "&lt;!-- "
						+ getEscaped(valueTrim) + " --&gt;";
				String span = getSpan(commentText, "comment");
				writeContent(sb, span, levelChild);
			}
			if( TypeUtils.isElement(content) )
			{
				Element child = (Element) content;
				add(sb, child, level + 1);
			}
			if( TypeUtils.isText(content) )
			{
				if( ignoreText )
					continue;
				if( !valueTrim.isEmpty() )
				{
					writeContent(sb, getEscaped(valueTrim), levelChild);
				}
			}
			if( TypeUtils.isCDATA(content) )
			{
				CDATA cdata = (CDATA) content;
				String cdataText = "&lt;![CDATA["
						+ getEscaped(cdata.getText()) + "]]&gt;";
				writeContent(sb, cdataText, levelChild);
			}
			if( TypeUtils.isPI(content) )
			{
				ProcessingInstruction pi = (ProcessingInstruction) content;
				String piText = "&lt;?" + pi.getTarget()
						+ " "
						+ getEscaped(pi.getValue()) + "?&gt;";
				writeContent(sb, piText, levelChild);
			}
		}
	}

	private void startingElement(StringBuilder sb, Element element, int level)
	{
		boolean hasChildNodes = XmlBasics.hasChildNodes(element);
		// The icon span carries hideicon when XmlBasics.hasChildNodes reports none.
		String statusCss = "opened";
		if( !hasChildNodes )
			statusCss = "opened hideicon";
		String name = ExportBase.getNameWithNs(element);
		String openState = "<span class='openst " + statusCss + "'></span>";
		String nodeDiv = "<span class='node' onclick='toggle(this);'>" + openState
				+ " " + name + "</span>";
		StringBuilder content = new StringBuilder();
		content.append(nodeDiv);
		// Namespace declarations introduced on this element come before its attributes, each in
		// its own attr span.
		List<Namespace> namespaces = element.getNamespacesIntroduced();
		for( Namespace namespace : namespaces )
		{
			content.append(" ");
			content.append(getNamespace(namespace));
		}
		List<Attribute> attributes = element.getAttributes();
		for( Attribute attribute : attributes )
		{
			content.append(" ");
			content.append(getAttribute(attribute));
		}
		// A value, if present, follows the separator; this row is marked content='true'.
		String elementValue = XmlUtilsCommon.getValueOrFirstChild(element);
		if( StringUtils.isValue(elementValue) )
		{
			content.append(config.elementNameValueSeparator);
			content.append(getSpan(getEscaped(elementValue), "val"));
		}
		String row = inRow(content.toString(), "cell", level, true);
		sb.append(row);
	}

	private String getNamespace(Namespace namespace)
	{
		StringBuilder sb = new StringBuilder();
		String attributeValue = getEscaped(namespace.getURI());
		sb.append("<span class='attr'>");
		sb.append(ExportBase.getPrefix(namespace));
		sb.append("=");
		sb.append(QUOT);
		sb.append(attributeValue);
		sb.append(QUOT);
		sb.append("</span>");
		return sb.toString();
	}

	private String getAttribute(Attribute attribute)
	{
		StringBuilder sb = new StringBuilder();
		String attributeValue = getEscaped(attribute.getValue());
		sb.append("<span class='attr'>");
		sb.append(ExportBase.getNameWithNs(attribute));
		sb.append("=");
		sb.append(QUOT);
		sb.append(attributeValue);
		sb.append(QUOT);
		sb.append("</span>");
		return sb.toString();
	}

	private void writeContent(StringBuilder sb, String text, int level)
	{
		String row = inRow(text, "cell", level, false);
		sb.append(row);
	}

	private void writeValue(StringBuilder sb, Element element,
			String elementName, String elementValue, int level)
	{
		elementValue = getEscaped(elementValue);
		StringBuilder local = new StringBuilder();
		// Name, declarations and attributes, separator and escaped value share one cell in a row
		// marked content='false'.
		local.append(getSpan(elementName, "nam"));
		local.append(getAttributesAndNamespaces(element));
		local.append(config.elementNameValueSeparator);
		local.append(getSpan(elementValue, "val"));
		String row = inRow(local.toString(), "cell", level, false);
		sb.append(row);
	}

	protected String getTemplateReplaced(String fileContent, String fileStart,
			String style)
	{
		// The template is the resource named by config.filename next to ExportHtmlTemplates; the
		// subclass constructor sets that name.
		String template = ResourceUtils.getResource(ExportHtmlTemplates.class,
				config.filename, "\n");
		String js = "";
		String jsInit = "";
		if( config.interactive )
		{
			js = ResourceUtils.getResource(ExportHtmlTemplates.class,
					"expand.js", "\n");
			// collapseInitial is inserted only for interactive pages that should start collapsed.
			if( !config.opened )
				jsInit = "collapseInitial();";
		}
		String author = LCommon.get("EXPORT_AUTHOR",
				LCommon.get("APP_NAME"),
				LCommon.get("URL_XML_SOFTWARE"));
		// Each placeholder is replaced everywhere it occurs, as literal text rather than a regex.
		String templateReplaced = template.replace("##content##", fileContent);
		templateReplaced = templateReplaced.replace("##start##", fileStart);
		templateReplaced = templateReplaced.replace("##author##", author);
		templateReplaced = templateReplaced.replace("##style##", style);
		templateReplaced = templateReplaced.replace("##title##", config.title);
		templateReplaced = templateReplaced.replace("##jsinit##", jsInit);
		templateReplaced = templateReplaced.replace("##js##", js);
		return templateReplaced;
	}

	protected String getAttributesAndNamespaces(Element element)
	{
		StringBuilder sb = new StringBuilder();
		List<Namespace> namespaces = element.getNamespacesIntroduced();
		List<Attribute> attributes = element.getAttributes();
		boolean hasNamespaces = !namespaces.isEmpty();
		boolean hasAttributes = !attributes.isEmpty();
		// A single attr span wraps all pairs and is left out when there are none, which gives an
		// empty string.
		if( hasNamespaces || hasAttributes )
		{
			sb.append("<span class='attr'>");
		}
		for( Namespace namespace : namespaces )
		{
			String prefix = ExportBase.getPrefix(namespace);
			String uri = getEscaped(namespace.getURI());
			sb.append(" ");
			sb.append(prefix);
			sb.append("=");
			sb.append(QUOT);
			sb.append(uri);
			sb.append(QUOT);
		}
		for( Attribute attribute : attributes )
		{
			String attrName = ExportBase.getNameWithNs(attribute);
			String attrValue = getEscaped(attribute.getValue());
			sb.append(" ");
			sb.append(attrName);
			sb.append("=");
			sb.append(QUOT);
			sb.append(attrValue);
			sb.append(QUOT);
		}
		if( hasNamespaces || hasAttributes )
		{
			sb.append("</span>");
		}
		return sb.toString();
	}

	protected String inRow(String content, String className,
			int level, boolean hasContent)
	{
		StringBuilder sb = new StringBuilder();
		// For level 2 this yields a tr with level='2', two td cells of class ind, a td with
		// colspan 100 holding the content, and then config.newline.
		sb.append("<tr level='" + level + "' content='" + hasContent + "' >");
		for( int i = 0; i < level; i++ )
		{
			sb.append("<td class=");
			sb.append(QUOT);
			sb.append("ind");
			sb.append(QUOT);
			sb.append(" />");
		}
		// The wide colspan lets the content cell stretch over the indent columns that deeper rows
		// use.
		sb.append("<td colspan=");
		sb.append(QUOT);
		sb.append("100");
		sb.append(QUOT);
		if( className != null )
		{
			sb.append(" class=");
			sb.append(QUOT);
			sb.append(className);
			sb.append(QUOT);
		}
		sb.append(">");
		sb.append(content);
		sb.append("</td>");
		sb.append("</tr>");
		sb.append(config.newline);
		return sb.toString();
	}

	protected String getSpan(String content, String className)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<span");
		sb.append(" class=");
		sb.append(QUOT);
		sb.append(className);
		sb.append(QUOT);
		sb.append(">");
		sb.append(content);
		sb.append("</span>");
		return sb.toString();
	}

	protected String getEscaped(String value)
	{
		// Without config.escape, values go into the page as raw markup.
		if( config.escape )
			return HtmlUtils.escape(value, false);
		return value;
	}

}
