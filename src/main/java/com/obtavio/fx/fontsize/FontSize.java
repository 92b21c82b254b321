package com.obtavio.fx.fontsize;

/**
 * Anchor of the font size stylesheets (font-size-NNN.css) in this package.
 */
public class FontSize {

	/** File name of the font size stylesheet last applied, null if none. */
	public static String fontSizeFile;
}
