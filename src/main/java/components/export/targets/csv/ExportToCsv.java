/*
 * Walks a JDOM document depth-first and writes only comments, CDATA and text. Comments and CDATA
 * become lines indented with config.indent once per level, and text is appended inline without a
 * newline. The settings sit in a static field that each export call replaces, so addLine reads
 * whatever the latest call set.
 */
package components.export.targets.csv;

import com.obtavio.xml.raw.TypeUtils;

import components.export.config.ExportConfigJson;

import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;

@Deprecated
public class ExportToCsv
{
	private static ExportConfigJson config;

	public static String export(Document document, ExportConfigJson configNew)
	{
		if( document == null )
			return null;
		config = configNew;
		StringBuilder sb = new StringBuilder();
		add(sb, document.getRootElement(), 0);
		return sb.toString();
	}

	private static void add(StringBuilder sb, Element element, int level)
	{
		List<Content> contents = element.getContent();
		String elementName = element.getName();
		String elementValue = element.getTextTrim();
		String spaces1 = getIndent(level + 1);
		String spaces2 = getIndent(level + 2);
		// Text nodes before the first non-text child are skipped; for content [text "a", comment,
		// text "b"], only "b" is written, after the comment line.
		boolean ignoreText = true;
		for( Content content : contents )
		{
			boolean isText = TypeUtils.isText(content);
			String valueTrim = content.getValue().trim();
			if( !isText )
				ignoreText = false;
			if( TypeUtils.isComment(content) )
				addLine(sb, "<!-- " + valueTrim + "-->", level + 1);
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
					sb.append(valueTrim);
			}
			if( TypeUtils.isCDATA(content) )
			{
				// CDATA is written at the element's own level, one less than comments get.
				addLine(sb, valueTrim, level);
			}
		}
	}

	private static void endElement(StringBuilder sb, Element element,
			boolean brackets)
	{
		if( brackets )
			sb.append("<");
		sb.append(element.getName());
		if( brackets )
			sb.append(">");
	}

	private static String getAttributes(Element element)
	{
		StringBuilder sbAttr = new StringBuilder();
		List<Attribute> attributes = element.getAttributes();
		for( Attribute attribute : attributes )
		{
			String attrName = attribute.getName();
			String attrValue = attribute.getValue();
			sbAttr.append(" ");
			sbAttr.append(attrName + "=\"");
			sbAttr.append(attrValue + "\"");
		}
		return sbAttr.toString();
	}

	/**
	 * Two spaces per level above 2: level 4 gives four spaces, and level 2 or less gives none.
	 */
	private static String getIndent(int level)
	{
		StringBuilder indent = new StringBuilder();
		for( int i = 2; i < level; i++ )
		{
			indent.append("  ");
		}
		return indent.toString();
	}

	/**
	 * Writes level copies of config.indent, then the text and config.newline; export must have set
	 * config first.
	 */
	private static void addLine(StringBuilder sb, String text, int level)
	{
		for( int i = 1; i <= level; i++ )
		{
			sb.append(config.indent);
		}
		sb.append(text);
		sb.append(config.newline);
	}

}
