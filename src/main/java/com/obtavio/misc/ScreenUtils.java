package com.obtavio.misc;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * Placing Swing windows on the screens.
 */
public class ScreenUtils
{
	/** Centers the window on the main screen. */
	public static void centerWindowScreen(Window window)
	{
		// A null relative component centers the window on the screen.
		window.setLocationRelativeTo(null);
	}

	/** Centers the window if its bounds lie on no screen (e.g. a screen was removed). */
	public static void ensureIsVisible(Window window, Rectangle bounds)
	{
		for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
			// Touching any screen is enough; only bounds outside all screens lead to centering.
			if (device.getDefaultConfiguration().getBounds().intersects(bounds))
				return;
		}
		centerWindowScreen(window);
	}
}
