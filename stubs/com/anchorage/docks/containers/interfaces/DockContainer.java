// Stand-in for the docking library, written for this editor.
package com.anchorage.docks.containers.interfaces;

import com.anchorage.docks.containers.subcontainers.DockTabberContainer;
import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.node.DockNode.DockPosition;

/**
 * A part of the layout that nodes can be docked into: a station or a tab pane.
 */
public interface DockContainer {

	/**
	 * Docks the node at the position, relative to this container; percentage is the share the
	 * existing part keeps when it is split.
	 * @return the tab pane now holding the node
	 */
	DockTabberContainer putDock(DockNode node, DockPosition position, double percentage);
}
