package com.obtavio.fx.util;

import javafx.stage.Screen;
import javafx.stage.Stage;

/**
 * Stores and restores the bounds of a window, as a text "x,y,width,height,maximized".
 */
public class FxWindowUtils {

	/** The bounds of the stage as text, for restoreSize; the size before maximizing is not known, so the current one is taken. */
	public static String getSizeStored(Stage stage) {
		// Example: "100.0,50.0,800.0,600.0,false"; doubles always print with a dot, which
		// Double.parseDouble reads back.
		return stage.getX() + "," + stage.getY() + "," + stage.getWidth() + "," + stage.getHeight() + "," + stage.isMaximized();
	}

	/**
	 * Applies bounds stored by getSizeStored; the default size if nothing valid is stored.
	 *
	 * @param withPosition also restore the position, if it still lies on a screen
	 */
	public static void restoreSize(Stage stage, String stored, boolean withPosition, double defaultWidth, double defaultHeight) {
		// A null text yields no parts, which leads to the default size.
		String[] parts = stored == null ? new String[0] : stored.split(",");
		try {
			if (parts.length >= 4) {
				double x = Double.parseDouble(parts[0]);
				double y = Double.parseDouble(parts[1]);
				double width = Double.parseDouble(parts[2]);
				double height = Double.parseDouble(parts[3]);
				// A zero or negative size counts as invalid and falls through to the default size.
				if (width > 0 && height > 0) {
					stage.setWidth(width);
					stage.setHeight(height);
					// The position is kept only if the rectangle still touches some screen.
					if (withPosition && !Screen.getScreensForRectangle(x, y, width, height).isEmpty()) {
						stage.setX(x);
						stage.setY(y);
					}
					// A missing fifth part, or any text but "true", leaves the stage unmaximized;
					// this is set after the bounds so they are in place first.
					stage.setMaximized(parts.length > 4 && Boolean.parseBoolean(parts[4]));
					return;
				}
			}
		} catch (NumberFormatException e) {
			// invalid text: the default size below
		}
		stage.setWidth(defaultWidth);
		stage.setHeight(defaultHeight);
	}
}
