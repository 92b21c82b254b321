/*
 * Renders a JDOM element tree as nested HTML tables and sets the output file name to tables.html.
 * add writes a header row through startMain, which leaves a row, a cell and an inner table open.
 * It then writes rows for introduced namespaces, attributes and each content node, and closes
 * those three tags at its end, so the two must stay paired. Child elements with subelements
 * recurse into add, while other child elements become one name/value row.
 */
package components.export.targets.html;

import com.obtavio.misc.StringUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.TypeUtils;

import components.export.config.ExportConfigHtml;
import components.export.targets.common.ExportBase;

import cp.util.XmlBasics;

import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.CDATA;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.ProcessingInstruction;

public class ExportToHtmlTables extends ExportToHtmlCommon {
	/**
	 * Shared by all instances; each constructor call overwrites it with the same border rule, and
	 * getCss reads it.
	 */
	private static String LINES_CSS = "";

	public ExportToHtmlTables(ExportConfigHtml config) {
		super(config);
		StringBuilder sbLines = new StringBuilder();
		sbLines.append("tr td { border: 1px solid #666; }\n");
		LINES_CSS = sbLines.toString();
		config.filename = "tables.html";
	}

	@Override
	protected void add(StringBuilder sb, Element element, int level) {
		List<Content> contents = element.getContent();
		startMain(sb, element, level);
		List<Namespace> namespaces = element.getNamespacesIntroduced();
		for (Namespace namespace : namespaces) {
			addNamespaceRow(sb, namespace, level);
		}
		List<Attribute> attributes = element.getAttributes();
		for (Attribute attribute : attributes) {
			addAttributeRow(sb, attribute, level);
		}
		int levelChild = level + 1;
		// Stays true until the first non-text node is seen, so text before any comment, element,
		// CDATA or PI is skipped, while later text is kept if it is non-empty after trimming.
		// Example: in <a> x<b/>y</a>, " x" is dropped and "y" becomes a row.
		boolean ignoreText = true;
		for (Content content : contents) {
			boolean isText = TypeUtils.isText(content);
			String valueTrim = content.getValue().trim();
			if (!isText) {
				ignoreText = false;
			}
			if (TypeUtils.isComment(content)) {   // <!-- ... -->
				// The markers are written already escaped so the page shows a literal comment,
				// while getEscaped handles the body.
				String commentText = "&lt;!-- " + getEscaped(valueTrim) + " --&gt;";
				addText(sb, commentText, levelChild);
			}
			if (TypeUtils.isElement(content)) {
				Element child = (Element) content;
				// A child that XmlBasics.hasSubelements accepts gets its own nested table; any
				// other child collapses into one row carrying its escaped getValue text.
				boolean childHasContent = XmlBasics.hasSubelements(child);
				if (childHasContent) {
					add(sb, child, level + 1); // recursive
				} else {
					addElementRow(sb, child, level);
				}
			}
			if (TypeUtils.isText(content)) {
    			if (ignoreText) {
    				continue;
    			}
    			if (!valueTrim.isEmpty()) {
    				addText(sb, getEscaped(valueTrim), levelChild);
    			}
			}
			if (TypeUtils.isCDATA(content)) {   // <![CDATA[ ... ]]>
				CDATA cdata = (CDATA) content;
				String cdataText = "&lt;![CDATA[" + getEscaped(cdata.getText()) + "]]&gt;";
				addText(sb, cdataText, levelChild);
			}
			if (TypeUtils.isPI(content)) {      // <? ... ?>
				ProcessingInstruction pi = (ProcessingInstruction) content;
				String piText = "&lt;?" + pi.getTarget() + " " + getEscaped(pi.getValue()) + "?&gt;";
				addText(sb, piText, levelChild);
			}
		}
		// Closes the inner table, cell and row that startMain left open.
		sb.append("</table>\n");
		sb.append("</td>\n");
		sb.append("</tr>\n");
	}

	/**
	 * When StringUtils.isValue rejects the escaped value, the name cell takes colspan 2 and no
	 * value cell is written, so the header row stays two columns wide.
	 */
	private void startMain(StringBuilder sb, Element element, int level) {
		String name = ExportBase.getNameWithNs(element);
		String value = XmlUtilsCommon.getValueOrFirstChild(element);
		value = getEscaped(value);
		boolean hasValue = StringUtils.isValue(value);
		String colspan = "";
		if (!hasValue) {
			colspan = " colspan='2'";
		}
		sb.append("<tr>");
		sb.append("<td class='ename nam'" + colspan + ">");
		sb.append(name);
		sb.append("</td>");
		if (hasValue) {
			sb.append("<td>");
			sb.append(value);
			sb.append("</td>");
		}
		sb.append("</tr>\n");
		sb.append("<tr>");
		sb.append("<td class='values' colspan='2'>");
		sb.append("<table>");
	}

	private void addElementRow(StringBuilder sb, Element element, int level) {
		String name = ExportBase.getNameWithNs(element);
		String value = getEscaped(element.getValue());
		sb.append("<tr>");
		sb.append("<td class='ename nam'>");
		sb.append(name);
		sb.append("</td>");
		sb.append("<td class='val'>");
		sb.append(value);
		sb.append("</td>");
		sb.append("</tr>\n");
	}

	private void addNamespaceRow(StringBuilder sb, Namespace namespace, int level) {
		String name = ExportBase.getPrefix(namespace);
		String value = getEscaped(namespace.getURI());
		sb.append("<tr>");
		sb.append("<td class='aname'>");
		sb.append(name);
		sb.append("</td>");
		sb.append("<td class='val'>");
		sb.append(value);
		sb.append("</td>");
		sb.append("</tr>\n");
	}

	private void addAttributeRow(StringBuilder sb, Attribute attribute, int level) {
		String name = ExportBase.getNameWithNs(attribute);
		String value = getEscaped(attribute.getValue());
		sb.append("<tr>");
		sb.append("<td class='aname'>");
		sb.append(name);
		sb.append("</td>");
		sb.append("<td class='val'>");
		sb.append(value);
		sb.append("</td>");
		sb.append("</tr>\n");
	}

	/**
	 * Appends text as is, so callers must pass it already escaped.
	 */
	private void addText(StringBuilder sb, String text, int level) {
		sb.append("<tr>");
		sb.append("<td colspan='2'>");
		sb.append(text);
		sb.append("</td>");
		sb.append("</tr>\n");
	}

	@Override
	public String getCss() {
		String style = "";
		if (config.showLines) {
			style = LINES_CSS;
		}
		return style;
	}

}
