package com.obtavio.appspecific;

import java.io.File;

import xmleditor.misc.App;

/**
 * Facts that depend on the application the shared code runs in.
 */
public class AppSpecific {

	/** The directory of the user's configuration files. */
	public static File getConfigDir() {
		// Only delegates; App decides the directory.
		return App.getConfigDir();
	}
}
