// Stand-in for the docking library, written for this editor.
package com.anchorage.docks.node.interfaces;

import com.anchorage.docks.node.DockNode;

/**
 * Hears of nodes docked in one station.
 */
public interface IDockStationListener {

	/** The node was put into the station's tabs. */
	void putDockFinished(DockNode nodeSource);

	/** The node was docked, into the tabs or as a floating window of the station. */
	void dockFinished(DockNode nodeSource);
}
