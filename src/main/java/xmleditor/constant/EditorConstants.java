/*
 * Holds static configuration keys and values for the editor. It maps each font-setting mode to the
 * config key names for its font size and face, and defines string keys for attribute sort modes,
 * output formatting and indentation detection, plus a default tab width and a grey color.
 */
package xmleditor.constant;

import javafx.scene.paint.Color;

public class EditorConstants {

	public static enum FONT_SETTING {
		TREE, TEXTEDIT
	}

	/**
	 * Returns the font-size key for the given mode; a null mode matches neither branch and yields
	 * null.
	 */
	public static String getConfigStringFontSize(FONT_SETTING mode) {
		if (mode == FONT_SETTING.TEXTEDIT) {
			return "fontSizeOfCode";
		} else if (mode == FONT_SETTING.TREE) {
			return "fontSizeOfTree";
		}
		return null;
	}

	public static String getConfigStringFontFace(FONT_SETTING mode) {
		if (mode == FONT_SETTING.TEXTEDIT) {
			return "fontFaceOfCode";
		} else if (mode == FONT_SETTING.TREE) {
			return "fontFaceOfTree";
		}
		return null;
	}

	/**
	 * The sort modes are stored as these strings, not as the numbers in the field names.
	 */
	public static String SORT_MODE_99 = "ATTR_NO_SORT";
	public static String SORT_MODE_0 = "ATTR_NAME";
	public static String SORT_MODE_1 = "ATTR_TEXT";
	public static String SORT_MODE_2 = "ATTR_NAME_LENGTH";
	public static String SORT_MODE_3 = "ATTR_TEXT_LENGTH";
	
	public static final int DEFAULT_TAB_WIDTH = 4;

	public static String OUTPUT_INDENT_CHARACTER = "OUTPUT_INDENT_CHARACTER";
	public static String OUTPUT_INDENT_COUNT = "OUTPUT_INDENT_COUNT";
	public static String OUTPUT_NEWLINE_MODE = "OUTPUT_NEWLINE_MODE";
	public static String OUTPUT_CLOSE_ANY_ELEMENT = "OUTPUT_CLOSE_ANY_ELEMENT";
	public static String OUTPUT_SPACE_ON_CLOSE_EMPTY_ELEMENT = "OUTPUT_SPACE_ON_CLOSE_EMPTY_ELEMENT";
	public static String XML_STYLE_DETECT = "detectIndentation";

	public static Color COLOR_GREY = Color.rgb(244, 244, 244);

	@Deprecated
	public static String TREE_ROW_HEIGHT = "treeRowHeight";
	@Deprecated
	public static String TREE_INDENT_TOP = "treeIndentTop";

	@Deprecated
	public static String TABLEEDIT_ROW_HEIGHT = "tableeditRowHeight";
}
