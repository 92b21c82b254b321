package com.obtavio.misc;

/**
 * Escaping text for HTML.
 */
public class HtmlUtils
{
	/** Escapes &amp;, &lt;, &gt; and quotes; line breaks stay. */
	public static String escape(String text)
	{
		return escape(text, false);
	}

	/** Escapes &amp;, &lt;, &gt; and quotes; with newlinesToBr line breaks become br tags. */
	public static String escape(String text, boolean newlinesToBr)
	{
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length() + 16);
		// Each character is escaped once, so an existing "&amp;" becomes "&amp;amp;".
		for (char c : text.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		String ret = sb.toString();
		if (newlinesToBr)
			ret = ret.replace("\r\n", "\n").replace("\n", "<br />");
		return ret;
	}
}
