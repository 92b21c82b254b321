// Stand-in for the docking library, written for this editor.
package com.anchorage.docks.misc;

import com.anchorage.docks.stations.DockStation;

/**
 * Layout settings of stations.
 */
public class DockUtilsConfig {

	/**
	 * Makes the station show its nodes as tabs, even a single one. Docking in this stand-in always
	 * puts nodes into tab panes, so there is nothing left to change.
	 */
	public static void ensureIsTab(DockStation station) {
	}
}
