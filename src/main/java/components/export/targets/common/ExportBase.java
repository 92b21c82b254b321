/*
 * Expands placeholders in export text by nesting level: "<<text>>N" becomes text repeated
 * according to the level, then each "[expr]" becomes its XPath value on the element stored for
 * that level. Callers reset the buffer, move level with incLevel and decLevel, and register
 * elements with setElement before expanding text. Static helpers format prefixed names of
 * elements, attributes and namespace declarations.
 */
package components.export.targets.common;

import com.obtavio.misc.IntUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Namespace;

import xml.LogHandler;

public class ExportBase
{
	public ExportBase()
	{
		// The builder and the pattern are static and shared, so each new instance clears and
		// rebuilds them; the resulting regex matches text like "<<ab>>3".
		sbPattern.setLength(0);
		sbPattern.append(BRACKET_OPEN);
		sbPattern.append(BRACKET_OPEN);
		sbPattern.append("[^" + BRACKET_OPEN);
		sbPattern.append("]*");
		sbPattern.append(BRACKET_CLOSE);
		sbPattern.append(BRACKET_CLOSE);
		sbPattern.append("[0-9]*");
		patternLevel = Pattern.compile(sbPattern.toString());
		// Starts at -1 so the first incLevel yields level 0.
		level = -1;
		currentElements = new HashMap<Integer, Element>();
	}

	private static String BRACKET_OPEN = "\\<";
	private static String BRACKET_CLOSE = "\\>";
	private static final String PREFIX_XMLNS = "xmlns";

	private static StringBuilder sbPattern = new StringBuilder();
	private static Pattern patternLevel;
	private static Pattern patternXPath = Pattern.compile("\\[(?:[^\\[\\]]|\\[[^\\[\\]]*\\])*\\]");
	/**
	 * Output buffer; it is null until reset runs, so append, appendReplaced(String) and getResult
	 * need reset first.
	 */
	private StringBuilder sb;
	protected int level;

	/**
	 * Context element per level for applyXPath; a level without a stored element passes null as
	 * the context.
	 */
	protected Map<Integer, Element> currentElements;

	protected void reset()
	{
		level = -1;
		sb = new StringBuilder();
	}

	protected void append(String value)
	{
		sb.append(value);
	}

	protected void setElement(int level, Element element)
	{
		currentElements.put(level, element);
	}

	protected void appendReplaced(String value)
	{
		appendReplaced(sb, value);
	}

	protected void appendReplaced(StringBuilder target, String value)
	{
		String prepared = prepareValue(value, level);
		target.append(prepared);
	}

	/**
	 * Level expansion runs first, so brackets inside repeated text are then evaluated as XPath
	 * too.
	 */
	public String prepareValue(String value, int level)
	{
		String result = applyLevel(value, level);
		result = applyXPath(result, level);
		return result;
	}

	protected String applyLevel(String value, int level)
	{
		Matcher matcher = patternLevel.matcher(value);
		StringBuffer sb = new StringBuffer();
		while( matcher.find() )
		{
			int start = matcher.start();
			int end = matcher.end();
			// A match that throws stays as written, because the next appendReplacement or
			// appendTail copies the skipped text unchanged.
			try
			{
				String matched = value.substring(start, end);
				int endBracket = matched.lastIndexOf(">");
				if( endBracket == -1 )
				{
					LogHandler.warn("Cannot replace level: " + value);
					continue;
				}
				// Everything before the last '>' with all angle brackets removed is the text to
				// repeat, and the digits after it are the cap; "<<ab>>3" gives "ab" and "3".
				String content = matched.substring(0, endBracket);
				content = content.replaceAll(BRACKET_OPEN, "");
				content = content.replaceAll(BRACKET_CLOSE, "");
				String counter = matched.substring(endBracket + 1);
				String replaced = getReplaced(content, counter, level);
				matcher.appendReplacement(sb, Matcher.quoteReplacement(replaced));
			} catch( Exception e )
			{
			}
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	protected String applyXPath(String value, int level)
	{
		// The pattern allows one level of nested brackets, so "[a] x [b]" is two matches and
		// "[a[1]]" is one.
		Matcher matcher = patternXPath.matcher(value);
		StringBuffer sb = new StringBuffer();
		while( matcher.find() )
		{
			int start = matcher.start();
			int end = matcher.end();
			try
			{
				String matched = value.substring(start, end);
				String content = matched.substring(1, matched.length() - 1);
				// An empty "[]" is not evaluated and stays in the output as written.
				if( content.isEmpty() )
					continue;
				Element currentElement = currentElements.get(level);
				String replaced = XmlUtilsCommon.getXPathValueDeprecated(
						currentElement, content);
				if( replaced == null )
					replaced = "";
				matcher.appendReplacement(sb, Matcher.quoteReplacement(replaced));
			} catch( Exception e )
			{
			}
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Repeats content level+1 times, capped by the number after the brackets, or by 10 when
	 * IntUtils.parse returns null, such as when there are no digits. For "<<ab>>3", level 1 gives
	 * "abab", level 5 gives "ababab" and level -1 gives an empty string.
	 */
	private String getReplaced(String content, String counterStr, int level)
	{
		StringBuilder sb = new StringBuilder();
		Integer max = IntUtils.parse(counterStr);
		if( max == null )
			max = 10;
		for( int i = 0; i <= level && i < max; i++ )
		{
			sb.append(content);
		}
		return sb.toString();
	}

	public static String getNameWithNs(Element element)
	{
		String nsPrefix = element.getNamespacePrefix();
		if( nsPrefix == null || nsPrefix.isEmpty() )
			return element.getName();
		return nsPrefix + ":" + element.getName();
	}

	public static String getNameWithNs(Attribute attribute)
	{
		String nsPrefix = attribute.getNamespacePrefix();
		if( nsPrefix == null || nsPrefix.isEmpty() )
			return attribute.getName();
		return nsPrefix + ":" + attribute.getName();
	}

	/**
	 * Returns the declaration attribute name: "xmlns" for the default namespace, or "xmlns:p" for
	 * prefix p.
	 */
	public static String getPrefix(Namespace namespace)
	{
		String prefix = namespace.getPrefix();
		if( prefix == null || prefix.isEmpty() )
			prefix = PREFIX_XMLNS;
		else
		{
			prefix = PREFIX_XMLNS + ":" + namespace.getPrefix();
		}
		return prefix;
	}

	protected String getResult()
	{
		return sb.toString();
	}

	protected void incLevel()
	{
		level++;
	}

	protected void decLevel()
	{
		level--;
	}

}
