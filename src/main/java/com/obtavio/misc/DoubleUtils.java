package com.obtavio.misc;

/**
 * Parsing of double values from text.
 */
public class DoubleUtils
{
	/** The number in the (trimmed) text, or the default if it is none. */
	public static double parse(String text, double defaultValue)
	{
		if (text == null)
			return defaultValue;
		try {
			// Double.parseDouble also accepts forms like "1e3", "NaN" and "Infinity".
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
