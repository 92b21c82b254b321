package components.export.targets.markdown;

import com.obtavio.xml.raw.TypeUtils;

import components.export.config.ExportConfigText;
import components.export.targets.common.ExportBase;

import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Converts XML to plain text (Markdown compatible).
 */
@Deprecated
public class ExportToMarkdown extends ExportBase
{
	/**
	 * Export configuration.
	 */
	private ExportConfigText config;

	/**
	 * Constructor.
	 * @param config export configuration
	 */
	public ExportToMarkdown(ExportConfigText config)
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
		if (doc == null) { return null; }

		reset();

		addElement(doc.getRootElement());

		return getResult();
	}

	/**
	 * Adds an element.
	 * @param parent parent Element (or root)
	 */
	private void addElement(Element parent)
	{
		// Content list is read once; each child recurses with one more nesting level, balanced by
		// decLevel at the end.
		List<Content> contentList = parent.getContent();
		String elementName = parent.getName();
		String elementValue = parent.getTextTrim();

		// Result discarded; the attribute line uses the indent two levels deeper, and getIndent
		// skips the first two levels.
		getIndent(level + 1);
		String levelIndentContent = getIndent(level + 2);

		incLevel();

		// handle attributes
		StringBuilder sbAttr = new StringBuilder();
		List<Attribute> atts = parent.getAttributes();
		for (Attribute attr : atts)
		{
			String attrName = attr.getName();
			String attrValue = attr.getValue();

			if (sbAttr.length() > 0)
			{
				sbAttr.append(", ");
			}

			sbAttr.append(attrName + " = ");
			sbAttr.append("" + attrValue);
		}
		// print attributes
		if (sbAttr.length() > 0)
		{
			// Attributes go on a single line as "name = value" pairs joined by ", ", ending in two
			// spaces so Markdown keeps the line break.
			append(levelIndentContent);
			append(sbAttr.toString());
			append("  \n");
		}

		// Stays true until the first non-text child; leading whitespace or text before any
		// element, comment or CDATA is dropped.
		boolean ignoreText = true;

		// content
		for (Content content : contentList)
		{
			boolean isText = TypeUtils.isText(content);
			String valueTrim = content.getValue().trim();

			if (!isText)
			{
				ignoreText = false;
			}

			if (TypeUtils.isComment(content))
			{
				// Comments become Markdown block quotes, written without indentation.
				append("> ");
				append(valueTrim);
				append("  \n");
			}

			if (TypeUtils.isElement(content))
			{
				Element child = (Element)content;
				addElement(child);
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
					append(valueTrim + "  \n");
				}
			}

			if (TypeUtils.isCDATA(content))
			{
				append("> " + valueTrim + "  \n");
			}
		}

		decLevel();
	}

	// -----------------------------------------------------------------------------------------------------------------

	/**
	 * Compute indent.
	 * @param level indent count
	 * @return indent
	 */
	private String getIndent(int level)
	{
		StringBuilder indent = new StringBuilder();
		// Starts at 2, so levels 0 to 2 give no indent; level 4 gives two pairs of spaces.
		for (int i = 2; i < level; i++)
		{
			indent.append("  ");
		}
		return indent.toString();
	}

	/**
	 * Appends a header line.
	 * @param text text
	 */
	private void addHeader(String text)
	{
		appendReplaced(config.beforeElement);
		append(text);
		append("  \n");
	}

}
