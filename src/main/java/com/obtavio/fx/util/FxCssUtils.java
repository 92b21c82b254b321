package com.obtavio.fx.util;

import java.io.File;
import java.net.URL;

import javafx.scene.Scene;

import xml.LogHandler;

/**
 * Adds and removes stylesheets of a scene.
 */
public class FxCssUtils {

	/** Adds the stylesheet found as a resource next to the class, unless it is already added. */
	public static void addCss(Class<?> resourceClass, Scene scene, String filename) {
		// Resolved relative to the package of resourceClass unless the name starts with "/".
		URL url = resourceClass.getResource(filename);
		if (url == null) {
			LogHandler.warn("Stylesheet not found: " + filename);
			return;
		}
		addUrl(scene, url.toExternalForm());
	}

	/** Adds the stylesheet file, unless it is already added. */
	public static void addCss(Scene scene, File file) {
		addUrl(scene, file.toURI().toString());
	}

	public static void removeCss(Class<?> resourceClass, Scene scene, String filename) {
		URL url = resourceClass.getResource(filename);
		// A resource that cannot be found is ignored without a warning.
		if (url != null) {
			scene.getStylesheets().remove(url.toExternalForm());
		}
	}

	/** Removes all stylesheets of the scene. */
	public static void clearCss(Scene scene) {
		scene.getStylesheets().clear();
	}

	private static void addUrl(Scene scene, String url) {
		// Compared as URL strings, so the same file under another URL form is added again.
		if (!scene.getStylesheets().contains(url)) {
			scene.getStylesheets().add(url);
		}
	}
}
