// Stand-in for the docking library, written for this editor.
package com.anchorage.system;

import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.stations.DockStation;
import com.anchorage.system.interfaces.IDockGlobalListener;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;

/**
 * Entry point: creates stations and dock nodes and keeps the global listeners.
 */
public class AnchorageSystem {

	private static final List<IDockGlobalListener> GLOBAL_LISTENERS = new ArrayList<>();

	public static DockStation createStation() {
		return new DockStation();
	}

	public static DockNode createDock(String title, Node content) {
		return new DockNode(title, null, content);
	}

	/** Creates a dock node whose tab shows the given tooltip. */
	public static DockNode createDock(String title, String tooltip, Node content) {
		return new DockNode(title, tooltip, content);
	}

	public static void addGlobalListener(IDockGlobalListener listener) {
		GLOBAL_LISTENERS.add(listener);
	}

	/** The listeners that hear of every dock node and floating window. */
	public static List<IDockGlobalListener> getGlobalListeners() {
		return GLOBAL_LISTENERS;
	}
}
