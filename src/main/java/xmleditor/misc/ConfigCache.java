package xmleditor.misc;

import xmleditor.constant.EditorConstants;

/**
 * Caches the tree font settings read from the configuration.
 */
public class ConfigCache {
	
	/**
	 * The tree font setting
	 */
	public static String FONT_NAME_TREE = null;
	public static String FONT_SIZE_TREE = null;
	public static String FONT_TREE_CSS = null;


	/**
	 * Read properties and update the cached values with the configured settings
	 * @param fontFaceForced font name overriding the configured one, if not null
	 */
	public static void updateFontSettings(String fontFaceForced) {
		// Both values are read fresh on every call. A missing property leaves the cached field
		// null.
		String font = Config.properties.getProperty(EditorConstants.getConfigStringFontFace(EditorConstants.FONT_SETTING.TREE));
		FONT_NAME_TREE = font;
		String fontSize = Config.properties.getProperty(EditorConstants.getConfigStringFontSize(EditorConstants.FONT_SETTING.TREE));
		FONT_SIZE_TREE = fontSize;
		if (fontFaceForced!=null) {
			FONT_NAME_TREE = fontFaceForced;
		}
		// Only the parts that are set are emitted. Name "Arial" with size "12" gives
		// "-fx-font-family: 'Arial';-fx-font-size: 12;". With neither set, the CSS is the empty
		// string.
		StringBuilder sb = new StringBuilder();
		if (FONT_NAME_TREE!=null) {
			sb.append("-fx-font-family: '"+FONT_NAME_TREE+"';");
		}
		if (FONT_SIZE_TREE!=null) {
			sb.append("-fx-font-size: "+FONT_SIZE_TREE+";");
		}
		FONT_TREE_CSS = sb.toString();
	}

	
}
