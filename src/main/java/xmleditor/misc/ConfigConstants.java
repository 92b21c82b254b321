/*
 * Holds property key names for the application settings. Four lookup methods turn a small index
 * into a key name. Three of them accept indexes 0 to 5, getKeyForSpecials accepts only 0 and 1,
 * and every other index returns null.
 */
package xmleditor.misc;

/**
 * Has constants for configuration of the application
 */
public class ConfigConstants {
	
	/**
	 * The key string differs from the constant name. Code that reads the properties must use the
	 * string value, "guiFontScale".
	 */
	public static final String GUI_CONFIG_DEFAULT_FONT = "guiFontScale";
	public static final String SMOOTH_BASIC = "smoothBasic";
	public static final String SMOOTH_FIELDS = "smoothFields";
	public static final String SMOOTH_TREE = "smoothTree";
	public static final String SMOOTH_TEXT = "smoothText";
	public static final String USER_LANGUAGE = "userLanguage";
	public static final String WRAP_LINES_DEFAULT = "wrapLines";
	/**
	 * Unlike the camel-case keys above, this key string matches its constant name exactly.
	 */
	public static final String TEXTEDIT_TAB_WIDTH = "TEXTEDIT_TAB_WIDTH";

	// Recent list configuration constants
	public static final String RECENT_OPTIONS_SHOWN = "recentOptionsShown";
	public static final String RECENT_OPEN_NEW_ON_START = "recentNewOnStart";
	public static final String RECENT_OPEN_LIST_ON_START = "recentListOnStart";
	public static final String RECENT_SHOW_FILE_INFO = "recentShowFileInfo";


	/**
	 * The index order matches getKeyForColorIndexSyntax: element, element value, attribute name,
	 * attribute value, comments, CDATA. The same index therefore selects the style and the colour
	 * of one syntax category.
	 */
	public static String getKeyForFontStyleIndex(int index) {
		if (index==0) {
			return "FONT_STYLE_TEXTEDIT_ELEMENT";
		}
		if (index==1) {
			return "FONT_STYLE_TEXTEDIT_ELEMENT_VALUE";
		}
		if (index==2) {
			return "FONT_STYLE_TEXTEDIT_ATTR_NAME";
		}
		if (index==3) {
			return "FONT_STYLE_TEXTEDIT_ATTR_VALUE";
		}
		if (index==4) {
			return "FONT_STYLE_TEXTEDIT_COMMENTS";
		}
		if (index==5) {
			return "FONT_STYLE_TEXTEDIT_CDATA";
		}
		// Any index outside 0 to 5, including a negative one, returns null, so callers must check
		// the result before using it as a key.
		return null;
	}
	
	public static String getKeyForSpecials(int index) {
		if (index==0) {
			return "COLOR_TEXTEDIT_BACKGROUND";
		}
		if (index==1) {
			return "COLOR_SELECTION";
		}
		return null;
	}
	
	public static String getKeyForColorIndexSyntax(int index) {
		if (index==0) {
			return "COLOR_TEXTEDIT_ELEMENT";
		}
		if (index==1) {
			return "COLOR_TEXTEDIT_ELEMENT_VALUE";
		}
		if (index==2) {
			return "COLOR_TEXTEDIT_ATTR_NAME";
		}
		if (index==3) {
			return "COLOR_TEXTEDIT_ATTR_VALUE";
		}
		if (index==4) {
			return "COLOR_TEXTEDIT_COMMENTS";
		}
		if (index==5) {
			return "COLOR_TEXTEDIT_CDATA";
		}
		return null;
	}
	
	/**
	 * Indexes come in pairs. Each even index is a node state (new, edited, moved) and the
	 * following odd index is its selected variant, so index 3 gives the edited-and-selected
	 * colour.
	 */
	public static String getKeyForColorIndexChanges(int index) {
		if (index==0) {
			return "COLOR_BG_NEW_NODE";
		}
		if (index==1) {
			return "COLOR_BG_NEW_NODE_SELECTED";
		}
		if (index==2) {
			return "COLOR_BG_NODE_EDITED";
		}
		if (index==3) {
			return "COLOR_BG_NODE_EDITED_SELECTED";
		}
		if (index==4) {
			return "COLOR_BG_NODE_MOVED";
		}
		if (index==5) {
			return "COLOR_BG_NODE_MOVED_SELECTED";
		}
		return null;
	}

	
}
