// Stand-in for the docking library, written for this editor.
package com.anchorage.system.interfaces;

import com.anchorage.docks.containers.StageFloatable;
import com.anchorage.docks.node.DockNode;

/**
 * Hears of events of all dock nodes and floating windows.
 */
public interface IDockGlobalListener {

	/** A floating window got the focus. */
	void floatableFocusGained(StageFloatable floatable);

	/** A dock node was closed; stageBefore is its floating window then, or null. */
	void closingDockNodeFinished(DockNode node, StageFloatable stageBefore, boolean floatingBefore);
}
