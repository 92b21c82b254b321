// Stand-in for the docking library, written for this editor.
package com.anchorage.docks.containers.subcontainers;

import javafx.scene.control.SplitPane;

/**
 * Split pane of the dock layout; see DockCommons.createSplitter.
 */
public class DockSplitterContainer extends SplitPane {

	public DockSplitterContainer() {
		getStyleClass().add("dock-splitter");
	}
}
