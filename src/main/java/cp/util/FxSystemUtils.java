package cp.util;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.ScrollEvent;
import javafx.scene.text.Font;

/**
 * Lists font family names from the AWT local graphics environment or from JavaFX, and tells the
 * direction of a scroll event.
 */
public class FxSystemUtils {

	private static String FONT_NAME_VERDANA = "Verdana";

	public static String FONT_FAMILY_DEFAULT = "System";

	public static List<String> getListOfFonts() {
		List<String> fonts = new ArrayList<>();

		// Get the list of fonts
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] possibleFontNames = ge.getAvailableFontFamilyNames();
		for (int i = 0; i < possibleFontNames.length; i++) {
			fonts.add(possibleFontNames[i]);
		}
		return fonts;
	}

	public static List<String> getListOfUsableFontFamilies() {
		List<String> fonts = new ArrayList<>();

		List<String> families = Font.getFamilies();
		for (String family : families) {
			fonts.add(family);
		}
		// Verdana is appended unconditionally, so it appears twice when JavaFX already reports it.
		fonts.add(FONT_NAME_VERDANA);
		return fonts;
	}

	public static boolean isScrollDown(ScrollEvent event, boolean isMac) {
		double deltaY = event.getDeltaY();
		event.getTextDeltaY();
		event.getMultiplierY();

		// Only the sign of deltaY decides; a negative value counts as scrolling down.
		return deltaY < 0;
	}	
	
	
}
