package com.obtavio.misc;

/**
 * Checks on entered values.
 */
public class ValueUtil
{
	/** True if the text is not null and not empty. */
	public static boolean isValue(String text)
	{
		// Same rule as StringUtils.isValue: null and "" count as no value, while " " counts as a
		// value.
		return StringUtils.isValue(text);
	}
}
