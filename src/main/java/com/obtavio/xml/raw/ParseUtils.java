package com.obtavio.xml.raw;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Reads boolean options stored as text ("true"/"false", "yes"/"no", "1"/"0") in attributes and
 * elements.
 */
public class ParseUtils
{
	/** 1 for a true text, 0 for a false text, -1 for null or any other text. */
	public static int getBooleanIntFromString(String string)
	{
		if (string == null)
			return -1;
		// Trimmed and case-insensitive, e.g. " Yes " gives 1 and "ON" gives -1.
		switch (string.trim().toLowerCase()) {
			case "true": case "yes": case "1": return 1;
			case "false": case "no": case "0": return 0;
			default: return -1;
		}
	}

	/** The attribute's value as 1 (true), 0 (false) or -1 (missing or other). */
	public static int getBooleanOption(Attribute attr)
	{
		return getBooleanIntFromString(attr == null ? null : attr.getValue());
	}

	/** The element's text as 1 (true), 0 (false) or -1 (missing or other). */
	public static int getBooleanOptionToInt(Element element)
	{
		// An element without text gives "", which counts as other text and so gives -1.
		return getBooleanIntFromString(element == null ? null : element.getText());
	}

	/** The element's text as boolean, the default if missing or other. */
	public static boolean getBooleanOption(Element element, boolean defaultValue)
	{
		int value = getBooleanOptionToInt(element);
		return value == -1 ? defaultValue : value == 1;
	}

	/** The text of the named child element as boolean, the default if missing or other. */
	public static boolean getBooleanChildValue(Element parent, String child, boolean defaultValue)
	{
		// getChild finds a child only in no namespace. A missing parent or child gives the
		// default.
		return getBooleanOption(parent == null ? null : parent.getChild(child), defaultValue);
	}

	public static boolean isTrue(Attribute attr)
	{
		// Only an explicit true text counts as true; a missing or unknown value is false.
		return getBooleanOption(attr) == 1;
	}

	public static boolean isTrue(Element element)
	{
		return getBooleanOptionToInt(element) == 1;
	}
}
