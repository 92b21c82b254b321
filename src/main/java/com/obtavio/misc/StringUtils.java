package com.obtavio.misc;

import java.util.Objects;

/**
 * Null-safe string checks and replacements.
 */
public class StringUtils
{
	/** True if the text is not null and not empty. */
	public static boolean isValue(String text)
	{
		return text != null && !text.isEmpty();
	}

	/** True if the text is null or empty. */
	public static boolean noValue(String text)
	{
		return !isValue(text);
	}

	/**
	 * Equal when both are null or both hold the same characters.
	 */
	public static boolean equalsNullSafe(String a, String b)
	{
		return Objects.equals(a, b);
	}

	/** True if the text holds any character other than white space. */
	public static boolean hasTextContent(String text)
	{
		return text != null && !text.isBlank();
	}

	/** Cuts the text to at most limit characters, marking a cut with "...". */
	public static String limitText(String text, int limit)
	{
		if (text == null || text.length() <= limit)
			return text;
		// The result can be up to three characters longer than limit, e.g. "abcdef" with limit 4
		// gives "abcd...". A negative limit leaves only "...".
		return text.substring(0, Math.max(0, limit)) + "...";
	}

	/** Replaces every occurrence of search in sb by replacement, taken literally. */
	public static void replaceAll(StringBuffer sb, String search, String replacement)
	{
		// An empty search matches at every position and would never end the loop.
		if (search.isEmpty())
			return;
		int pos = sb.indexOf(search);
		while (pos >= 0) {
			sb.replace(pos, pos + search.length(), replacement);
			// Searching on after the inserted text stops a replacement that contains search from
			// being matched again, e.g. "a" replaced by "aa".
			pos = sb.indexOf(search, pos + replacement.length());
		}
	}

	/** Replaces every occurrence of search, taken literally (no regular expression). */
	public static String replaceAllNoRegex(String text, String search, String replacement)
	{
		if (text == null || noValue(search))
			return text;
		return text.replace(search, replacement);
	}

	/** Replaces the end of the text if it ends with the given string. */
	public static String replaceAtEnd(String text, String end, String replacement)
	{
		if (text == null || !text.endsWith(end))
			return text;
		return text.substring(0, text.length() - end.length()) + replacement;
	}

	/** Removes line breaks (not other white space) at the start and the end. */
	public static String trimNewlinesOnly(String text)
	{
		if (text == null)
			return null;
		int start = 0;
		int end = text.length();
		while (start < end && isNewline(text.charAt(start)))
			start++;
		// The end > start check makes a text of line breaks only give "" without scanning it
		// twice.
		while (end > start && isNewline(text.charAt(end - 1)))
			end--;
		return text.substring(start, end);
	}

	private static boolean isNewline(char c)
	{
		return c == '\n' || c == '\r';
	}
}
