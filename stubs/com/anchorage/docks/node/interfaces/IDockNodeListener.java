// Stand-in for the docking library, written for this editor.
package com.anchorage.docks.node.interfaces;

import com.anchorage.docks.containers.StageFloatable;
import com.anchorage.docks.node.DockNode;

/**
 * Hears of the undocking and closing of one dock node.
 */
public interface IDockNodeListener {

	void dockNodeUndocked(DockNode dockNode);

	/** The user closes the node's floating window. */
	void dockNodeBeforeCloseStage(StageFloatable stageFloatable);

	/** The user closed the node; the stage is its floating window then, or null. */
	void afterDockNodeClosed(StageFloatable stageFloatable);
}
