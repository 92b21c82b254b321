/*
 * Converts a JDOM document into indented plain text shaped entirely by ExportConfigText. export
 * optionally pre-scans the tree for a global name width and then calls addElement on the root.
 * addElement recurses and chooses a layout per element: an element with subelements gets a header
 * line from startingElement and may get a closing line, while any other element gets one
 * name/value line from writeValue. The inherited level counter is shared state: it rises on entry
 * to addElement and falls on exit, so every getIndent(level) call follows tree depth. attributePos
 * decides whether attributes and namespaces go inline, after the value, or on their own lines.
 */
package components.export.targets.text;

import com.obtavio.misc.StringUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.TypeUtils;

import components.export.config.ExportConfigText;
import components.export.targets.common.ExportBase;

import cp.util.XmlBasics;

import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.ProcessingInstruction;

/**
 * Converts XML to plain text.
 */
public class ExportToText extends ExportBase
{
	/**
	 * Export configuration.
	 */
	private ExportConfigText config;

	/**
	 * Width used to align name/value separators across the whole document when indentGlobal is
	 * set; it stays -1 until getMaxChildNameLengthGlobal raises it, and it only grows through
	 * Math.max.
	 */
	private int globalNameLength = -1;

	/**
	 * Constructor.
	 * @param config export configuration
	 */
	public ExportToText(ExportConfigText config)
	{
		super();
		this.config = config;
	}

	/**
	 * Exports the document.
	 * @param doc the document
	 * @return text or null
	 */
	public String export(Document doc)
	{
		// A null document yields null before any inherited state is touched.
		if (doc == null) { return null; }

		reset();

		Element rootElement = doc.getRootElement();

		// This scan must run before addElement, because writeValue reads globalNameLength as its
		// padding target.
		if (config.indentGlobal)
		{
			// find longest name to indent values
			getMaxChildNameLengthGlobal(rootElement, 0);
		}
		// The root has no siblings, so -1 is its width; without indentGlobal the padding loop in
		// writeValue then adds no spaces.
		addElement(rootElement, -1);

		return getResult();
	}

	/**
	 * Adds an element.
	 * @param parent parent Element (or root)
	 */
	private void addElement(Element parent, int maxNameLength)
	{
		List<Content> contentList = parent.getContent();
		String elementName = getNameWithNs(parent);
		String elementValue = XmlUtilsCommon.getValueOrFirstChild(parent);
		boolean hasContent = XmlBasics.hasSubelements(parent);
		// The level is raised before anything is written, so this element's own lines are indented
		// at the raised level and its children's lines one step deeper.
		incLevel();

		// write element with content
		if (hasContent)
		{
			// leave blank line before element with content?
			if (config.newLineBeforeElementContent)
			{
				appendReplaced(config.newline);
			}

			// write element name (and value, if present)
			startingElement(parent);

			// In separate-lines mode, the attribute lines come after the header line that
			// startingElement already ended with a newline, and this block adds the trailing
			// newline.
			if (config.attributePos.isSeparateLines())
			{

				String attributeLines = getAttributeAndNamespaceLines(parent, level);
				if (!attributeLines.isEmpty())
				{
					append(attributeLines);
					append(config.newline);
				}
			}
		}
		else
		// write element
		{
			writeValue(parent, elementName, elementValue, maxNameLength);
		}

		// Siblings share one width. For leaf children "id" and "title", the width is 6, so "id" is
		// padded with 4 spaces and "title" with 1 space.
		int maxNameLengthChildren = getMaxChildNameLength(parent);
		int levelChild = level + 1;

		// For a leaf holding only text, this flag stays true, so its text is not printed a second
		// time below a line that already shows that text as the value.
		boolean ignoreText = true;

		// write children
		for (Content content : contentList)
		{
			boolean isText = TypeUtils.isText(content);
			String valueTrim = content.getValue().trim();

			if (!isText)
			{
				// This runs before the type checks, so a comment, element, CDATA section or PI
				// also enables printing of the text that follows it.
				ignoreText = false;
			}

			if (TypeUtils.isComment(content))
			{
				append(getIndent(levelChild));
				appendReplaced(config.beforeComment);
				append(getValuePrepared(valueTrim));
				appendReplaced(config.afterComment);
				append(config.newline);
			}

			if (TypeUtils.isElement(content))
			{
				Element child = (Element)content;
				addElement(child, maxNameLengthChildren);
			}

			if (TypeUtils.isText(content))
			{
				if (ignoreText)
				{
					// text before the first non-text content: ignore
					continue;
				}
				if (!valueTrim.isEmpty())
				{
					append(getIndent(levelChild));
					append(getValuePrepared(valueTrim));
					// Unlike the other branches, this newline goes through appendReplaced, while
					// comment, CDATA and PI lines append config.newline as it is.
					appendReplaced(config.newline);
				}
			}

			if (TypeUtils.isCDATA(content))
			{
				append(getIndent(levelChild));
				appendReplaced(config.beforeCdata);
				append(getValuePrepared(valueTrim));
				appendReplaced(config.afterCdata);
				append(config.newline);
			}

			if (TypeUtils.isPI(content))
			{
				ProcessingInstruction pi = (ProcessingInstruction)content;
				// A processing instruction is shown as its target and data joined by one space.
				String piText = pi.getTarget() + " " + pi.getValue();

				append(getIndent(levelChild));
				appendReplaced(config.beforePi);
				append(getValuePrepared(piText));
				appendReplaced(config.afterPi);
				append(config.newline);
			}
		}

		// The closing line is written only for elements that took the header layout, and it is
		// indented at the element's own level, so it lines up with its header.
		if (hasContent && !config.closeHasChildren.isEmpty())
		{
			// Closing sign for multiple sub elements
			String levelIndent = getIndent(level);
			append(levelIndent);
			appendReplaced(config.closeHasChildren);
			appendReplaced(config.newline);
		}
		if (hasContent && config.newLineAfterElementContent)
		{
			appendReplaced(config.newline);
		}

		decLevel();
	}

	// -----------------------------------------------------------------------------------------------------------------

	private void getMaxChildNameLengthGlobal(Element parent, int level)
	{
		// Only leaf elements contribute to the width: each one adds its name length, the indent
		// length at its depth and one. With indent "  ", the leaf "name" at depth 2 gives 4 + 4 +
		// 1 = 9. Elements with subelements only pass the depth down.
		List<Element> childList = parent.getChildren();
		for (Element e : childList)
		{
			String name = getNameWithNs(e);
			int childLevel = level + 1;
			boolean hasContent = XmlBasics.hasSubelements(e);

			if (hasContent)
			{
				getMaxChildNameLengthGlobal(e, childLevel);
			}
			else
			{
				String levelIndent = getIndent(childLevel);
				int indentCurrent = name.length() + levelIndent.length() + 1;
				globalNameLength = Math.max(indentCurrent, globalNameLength);
			}
		}
	}

	/**
	 * Longest name among the children without subelements.
	 * @param parent parent element
	 * @return max name length including NS, plus one
	 */
	private int getMaxChildNameLength(Element parent)
	{
		List<Element> childList = parent.getChildren();
		// The result is 0 when no child is a leaf. The extra 1 means the longest leaf name still
		// gets one space of padding.
		int max = 0;
		for (Element e : childList)
		{
			boolean hasContent = XmlBasics.hasSubelements(e);
			if (!hasContent)
			{
				String name = getNameWithNs(e);
				max = Math.max(name.length() + 1, max);
			}
		}
		return max;
	}

	// -----------------------------------------------------------------------------------------------------------------

	private String getAttributesAndNamespaces(Element parent)
	{
		StringBuilder sb = new StringBuilder();

		// Namespace declarations come before attributes, and each entry starts with a space so the
		// whole string can follow the element name directly.
		List<Namespace> nsList = parent.getNamespacesIntroduced();
		for (Namespace ns : nsList)
		{
			String prefix = getPrefix(ns);
			String uri = getValuePrepared(ns.getURI());

			sb.append(" ");
			appendReplaced(sb, config.beforeAttribute);
			sb.append(prefix);
			appendReplaced(sb, config.afterAttribute);
			appendReplaced(sb, config.attributeNameValueSeparator);
			sb.append(config.beforeAttributeValue);
			appendReplaced(sb, uri);
			sb.append(config.afterAttributeValue);
		}

		List<Attribute> atts = parent.getAttributes();

		for (Attribute attr : atts)
		{
			String attrName = getNameWithNs(attr);
			String attrValue = attr.getValue();
			attrValue = getValuePrepared(attrValue);

			sb.append(" ");
			appendReplaced(sb, config.beforeAttribute);
			sb.append(attrName);
			appendReplaced(sb, config.afterAttribute);
			appendReplaced(sb, config.attributeNameValueSeparator);
			sb.append(config.beforeAttributeValue);
			appendReplaced(sb, attrValue);
			sb.append(config.afterAttributeValue);
		}

		return sb.toString();
	}

	private String getAttributeAndNamespaceLines(Element parent, int level)
	{
		StringBuilder sb = new StringBuilder();

		List<Namespace> nsList = parent.getNamespacesIntroduced();
		for (Namespace ns : nsList)
		{
			String prefix = getPrefix(ns);
			String uri = getValuePrepared(ns.getURI());

			// Entries are separated by newlines, but the last one gets none; each caller adds its
			// own line break.
			if (sb.length() > 0)
			{
				sb.append(config.newline);
			}

			// Each attribute line is indented one level deeper than the element that owns it.
			String levelIndent = getIndent(level + 1);
			sb.append(levelIndent);

			appendReplaced(sb, config.beforeAttribute);
			sb.append(prefix);
			appendReplaced(sb, config.afterAttribute);
			appendReplaced(sb, config.attributeNameValueSeparator);
			sb.append(config.beforeAttributeValue);
			appendReplaced(sb, uri);
			sb.append(config.afterAttributeValue);
		}

		List<Attribute> atts = parent.getAttributes();

		for (Attribute attr : atts)
		{
			String attrName = getNameWithNs(attr);
			String attrValue = attr.getValue();
			attrValue = getValuePrepared(attrValue);

			if (sb.length() > 0)
			{
				sb.append(config.newline);
			}

			String levelIndent = getIndent(level + 1);
			sb.append(levelIndent);

			appendReplaced(sb, config.beforeAttribute);
			sb.append(attrName);
			appendReplaced(sb, config.afterAttribute);
			appendReplaced(sb, config.attributeNameValueSeparator);
			sb.append(config.beforeAttributeValue);
			appendReplaced(sb, attrValue);
			sb.append(config.afterAttributeValue);
		}

		return sb.toString();
	}

	private void startingElement(Element parent)
	{
		// Registers this element with the base class for the current level, as writeValue does for
		// leaves.
		setElement(level, parent);

		// get name
		String name = getNameWithNs(parent);
		String elementValue = XmlUtilsCommon.getValueOrFirstChild(parent);

		String levelIndent = getIndent(level);
		append(levelIndent);

		appendReplaced(config.beforeElement);

		append(name);

		if (config.attributePos.isDefault())
		{
			append(getAttributesAndNamespaces(parent));
		}

		// The value part, including the name/value separator, is written only when
		// StringUtils.isValue accepts the value, and the value is trimmed first.
		if (StringUtils.isValue(elementValue))
		{
			elementValue = elementValue.trim();

			appendReplaced(config.nameValueSeparator);
			appendReplaced(config.beforeElementValue);
			append(getValuePrepared(elementValue));
			appendReplaced(config.afterElementValue);
		}
		appendReplaced(config.afterElement);
		// This suffix is appended whether or not a value was written.
		appendReplaced(config.afterValueHasChildren);

		if (config.attributePos.isAfterValue())
		{
			append(getAttributesAndNamespaces(parent));
		}

		appendReplaced(config.newline);
	}

	/**
	 * Appends name and value in one line. Use for elements without subelements.
	 * @param parent element with value & name
	 * @param elementName name to use (may include prefix)
	 * @param elementValue value
	 * @param maxNameLength length of the longest element name among siblings  
	 */
	private void writeValue(Element parent, String elementName, String elementValue, int maxNameLength)
	{
		setElement(level, parent);

		String levelIndent = getIndent(level);
		append(levelIndent);

		appendReplaced(config.beforeSingleElement);

		append(elementName);

		if (config.attributePos.isDefault())
		{
			append(getAttributesAndNamespaces(parent));
		}

		appendReplaced(config.afterSingleElement);

		int startLength = elementName.length();
		int targetPos = maxNameLength;

		if (config.indentGlobal)
		{
			// In global mode, padding is measured from the line start and includes the indent, so
			// leaves at different depths align on a single column.
			startLength = elementName.length() + levelIndent.length();
			targetPos = globalNameLength;
		}

		if (config.indentNameValueSeparator)
		{
			// When the name already reaches the target (startLength >= targetPos), no spaces are
			// added; with the root's -1 width, the loop never runs.
			for (int i = startLength; i < targetPos; i++)
			{
				append(" ");
			}
		}
		appendReplaced(config.nameValueSeparator);
		appendReplaced(config.beforeElementValue);
		append(getValuePrepared(elementValue));
		appendReplaced(config.afterElementValue);

		if (config.attributePos.isAfterValue())
		{
			append(getAttributesAndNamespaces(parent));
		}

		appendReplaced(config.afterValue);

		// In separate-lines mode, the attribute lines follow the value line, and the final newline
		// below ends the last of them.
		if (config.attributePos.isSeparateLines())
		{

			String attributeLines = getAttributeAndNamespaceLines(parent, level);
			if (!attributeLines.isEmpty())
			{
				append(config.newline);
				append(attributeLines);
			}
		}

		append(config.newline);
	}

	// -----------------------------------------------------------------------------------------------------------------

	/**
	 * Compute indent.
	 * @param levelLocal indent count
	 * @return indent
	 */
	private String getIndent(int levelLocal)
	{
		StringBuilder sbLocal = new StringBuilder();
		// A level of zero or less yields an empty string.
		for (int i = 1; i <= levelLocal; i++)
		{
			sbLocal.append(config.indent);
		}
		return sbLocal.toString();
	}

	private String getValuePrepared(String value)
	{
		if (config.removeLineBreaks)
		{
			// "\r\n" is replaced first, so a Windows line break becomes one space instead of two.
			value = value.replace("\r\n", " ");
			value = value.replace("\r", " ");
			value = value.replace("\n", " ");
			return value;
		}
		else
		{
			return value;
		}
	}

}
