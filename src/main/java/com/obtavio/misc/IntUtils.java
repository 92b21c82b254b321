package com.obtavio.misc;

/**
 * Parsing of int values from text.
 */
public class IntUtils
{
	/** The number in the (trimmed) text, or null if it is none. */
	public static Integer parse(String text)
	{
		return parse(text, null);
	}

	/** The number in the (trimmed) text, or the default if it is none. */
	public static Integer parse(String text, Integer defaultValue)
	{
		if (text == null)
			return defaultValue;
		try {
			// Values beyond the int range and decimals such as "1.5" give the default; a leading
			// "+" is accepted.
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
