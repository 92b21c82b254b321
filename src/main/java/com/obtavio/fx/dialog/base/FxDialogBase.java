package com.obtavio.fx.dialog.base;

import com.obtavio.util.FxRect;

import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Size and position helpers for windows opened over an owner window.
 */
public class FxDialogBase {

	/**
	 * Returns the bounds of a window placed at the given offset from the owner, reduced so that
	 * it fits on the owner's screen.
	 */
	public static FxRect findSize(Window owner, double offsetX, double offsetY, double width, double height) {
		double x = owner.getX() + offsetX;
		double y = owner.getY() + offsetY;
		Rectangle2D screen = getScreenBounds(owner);
		// Size is clamped first, so the position range below is never empty.
		width = Math.min(width, screen.getWidth());
		height = Math.min(height, screen.getHeight());
		// Pulls the window back onto the screen, e.g. screen 0 to 1920, width 800 and x 1500 give
		// x 1120.
		x = Math.max(screen.getMinX(), Math.min(x, screen.getMaxX() - width));
		y = Math.max(screen.getMinY(), Math.min(y, screen.getMaxY() - height));
		return new FxRect(x, y, width, height);
	}

	/** Takes over width and height if both are positive, e.g. the size of a node already laid out. */
	public static void overwriteSizeIfValid(FxRect rect, double width, double height) {
		// A zero size, as from a node not yet laid out, leaves the rectangle unchanged.
		if (width > 0 && height > 0) {
			rect.setWidth(width);
			rect.setHeight(height);
		}
	}

	/** Shrinks the stage to its screen and centres it over its owner, if it has one. */
	static void fitAndCenter(Stage stage) {
		Window owner = stage.getOwner();
		Rectangle2D screen = getScreenBounds(owner != null ? owner : stage);
		stage.setWidth(Math.min(stage.getWidth(), screen.getWidth()));
		stage.setHeight(Math.min(stage.getHeight(), screen.getHeight()));
		if (owner == null) {
			stage.centerOnScreen();
			return;
		}
		// E.g. owner at x 100 and 1000 wide with a stage 400 wide gives x = 100 + 300 = 400.
		double x = owner.getX() + (owner.getWidth() - stage.getWidth()) / 2;
		double y = owner.getY() + (owner.getHeight() - stage.getHeight()) / 2;
		stage.setX(Math.max(screen.getMinX(), Math.min(x, screen.getMaxX() - stage.getWidth())));
		stage.setY(Math.max(screen.getMinY(), Math.min(y, screen.getMaxY() - stage.getHeight())));
	}

	/** Visual bounds of the screen holding the window's centre, the primary screen if none does. */
	private static Rectangle2D getScreenBounds(Window window) {
		double cx = window.getX() + window.getWidth() / 2;
		double cy = window.getY() + window.getHeight() / 2;
		// Only the first screen found is used; finding none means the centre lies off every
		// screen.
		for (Screen screen : Screen.getScreensForRectangle(cx, cy, 1, 1)) {
			return screen.getVisualBounds();
		}
		return Screen.getPrimary().getVisualBounds();
	}
}
