// Stand-in for the docking library, written for this editor.
package com.anchorage.docks.misc;

import com.anchorage.docks.containers.subcontainers.DockTabberContainer;
import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.stations.DockStation;

import java.util.List;

import javafx.scene.Node;

/**
 * Lookups in the dock layout.
 */
public class DockUtilsGet {

	/** @return the nearest dock node around the given node, or null */
	public static DockNode getParentDockNode(Node node) {
		for (Node parent = node.getParent(); parent != null; parent = parent.getParent()) {
			if (parent instanceof DockNode dockNode) {
				return dockNode;
			}
		}
		return null;
	}

	/** @return the first tab pane of the station's layout (splitters searched too), or null */
	public static DockTabberContainer getTabberRecursive(DockStation station) {
		// tab panes are never empty, so the first node's tab pane is the first tab pane
		List<DockNode> nodes = station.getNodes();
		return nodes.isEmpty() ? null : (DockTabberContainer) nodes.get(0).getParentContainer();
	}
}
