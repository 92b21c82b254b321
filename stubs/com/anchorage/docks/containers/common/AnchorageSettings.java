// Stand-in for the docking library, written for this editor.
package com.anchorage.docks.containers.common;

import java.net.URL;

import javafx.scene.image.Image;

/**
 * Settings of the dock zones: the hint a station shows while a node is dragged over it.
 */
public class AnchorageSettings {

	/** Style sheet of the dock zone hint. */
	public static URL DOCK_ZONES_CSS;

	/** Icon shown in the dock zone hint. */
	public static Image DOCK_ZONES_ICON;

	/** Text shown in the dock zone hint. */
	public static String DOCK_ZONES_TEXT = "Drop here to dock";

	/**
	 * Whether dock zone windows get an owner. The zones of this stand-in are drawn inside the
	 * station, not in windows of their own, so nothing reads it.
	 */
	public static boolean INIT_OWNER_FOR_DOCK_ZONES = true;
}
