package com.obtavio.misc;

import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

/**
 * Text on the system clipboard (JavaFX; call on the FX application thread).
 */
public class ClipboardUtils
{
	/** The text on the clipboard, or null if it holds none. */
	public static String getClipboard()
	{
		Clipboard clipboard = Clipboard.getSystemClipboard();
		// hasString is checked first, so content without text yields null.
		return clipboard.hasString() ? clipboard.getString() : null;
	}

	public static void setClipboard(String text)
	{
		ClipboardContent content = new ClipboardContent();
		content.putString(text);
		// setContent replaces everything on the clipboard, not only its text.
		Clipboard.getSystemClipboard().setContent(content);
	}
}
