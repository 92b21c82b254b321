package com.obtavio.fx.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.scene.Node;

/**
 * Edits the inline style of nodes, a text of declarations such as "-fx-font-size: 12px;".
 */
public class FxStyleUtils {

	/** Appends the declaration(s) to the inline style of the node. */
	public static void addStyle(Node node, String style) {
		// A null or blank style is replaced outright, so the result never starts with a separator.
		String current = node.getStyle();
		if (current == null || current.isBlank()) {
			node.setStyle(style);
			return;
		}
		current = current.trim();
		// Example: "-fx-a: 1" plus "-fx-b: 2" gives "-fx-a: 1; -fx-b: 2"; a style already ending
		// in ";" only gets a space.
		node.setStyle(current.endsWith(";") ? current + " " + style : current + "; " + style);
	}

	/** Removes every declaration of the property, given with or without its colon. */
	public static void removeStyle(Node node, String property) {
		String name = property.endsWith(":") ? property.substring(0, property.length() - 1) : property;
		StringBuilder sb = new StringBuilder();
		// Each kept declaration is trimmed and followed by "; ", so a non-empty result always ends
		// with ";".
		for (String declaration : node.getStyle().split(";")) {
			String trimmed = declaration.trim();
			// Quoting makes the name match literally, and requiring a colon after it keeps
			// "-fx-font" from removing "-fx-font-size".
			if (trimmed.isEmpty() || trimmed.matches(Pattern.quote(name.trim()) + "\\s*:.*")) {
				continue;
			}
			sb.append(trimmed).append("; ");
		}
		node.setStyle(sb.toString().trim());
	}

	/**
	 * Reads the whole number of the property from a style text, e.g. 14 from
	 * "-fx-font-size: 14px;"; the default if the property is missing or not a number.
	 */
	public static int getValueInt(String style, String property, int defaultValue) {
		if (style == null) {
			return defaultValue;
		}
		// The first match wins, and a fraction stops at the dot, so "12.5px" reads as 12.
		Matcher matcher = Pattern.compile(Pattern.quote(property) + "\\s*:\\s*(-?\\d+)").matcher(style);
		if (matcher.find()) {
			return Integer.parseInt(matcher.group(1));
		}
		return defaultValue;
	}
}
