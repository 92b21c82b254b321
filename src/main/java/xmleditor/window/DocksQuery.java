/*
 * Finds the dock node whose editor tree has focus by walking the dock station's node hierarchy
 * depth first. Tab containers are searched only through their selected tab and splitters through
 * every item. A DockNode qualifies only if the opened-contents registry maps it to a file view
 * whose tree has focus. The first match in traversal order is returned, or null when none is
 * found.
 */
package xmleditor.window;

import com.anchorage.docks.containers.subcontainers.DockSplitterContainer;
import com.anchorage.docks.containers.subcontainers.DockTabberContainer;
import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.stations.DockStation;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Tab;

import xmleditor.file.EditorFile;
import xmleditor.files.ContentsOpened;

public class DocksQuery {

	public static DockNode getDockNodeWithFocus(DockStation station, ContentsOpened filesOpened) {
		DockNode found = null;
		// Children are tried in order, and the first hit ends the search.
		for (Node node: station.getChildren()) {
			DockNode focused = getDockNodeWithFocus(node, filesOpened);
			if (focused != null) {
				return focused;
			}
		}
		return found;
	}

	private static DockNode getDockNodeWithFocus(Node node, ContentsOpened filesOpened) {
		// Containers are searched first; a node that is neither container falls through to the
		// DockNode check.
		if (node instanceof DockTabberContainer) {
			DockNode focused = getDockNodeWithFocus((DockTabberContainer) node, filesOpened);
			if (focused != null) {
				return focused;
			}
		}
		if (node instanceof DockSplitterContainer) {
			DockNode focused = getDockNodeWithFocus((DockSplitterContainer) node, filesOpened);
			if (focused != null) {
				return focused;
			}
		}
		if (node instanceof DockNode) {
			DockNode dockNode = (DockNode) node;
			// Dock nodes with no opened file view are ignored.
			EditorFile fileView = filesOpened.getFileView(dockNode);
			if (fileView != null) {
				boolean treeHasFocus = fileView.treeHasFocus();
				if (treeHasFocus) {
					return dockNode;
				}
			}
		}
		return null;
	}

	private static DockNode getDockNodeWithFocus(DockTabberContainer tabber, ContentsOpened filesOpened) {
		ObservableList<Tab> tabs = tabber.getTabs();
		for (Tab tab: tabs) {
			Node node = tab.getContent();
			// Unselected tabs are skipped, so a file in a hidden tab is never reported even if its
			// tree kept focus.
			if (!tab.isSelected()) {
				continue;
			}
			DockNode focused = getDockNodeWithFocus(node, filesOpened);
			if (focused != null) {
				return focused;
			}
		}
		return null;
	}

	private static DockNode getDockNodeWithFocus(DockSplitterContainer splitter, ContentsOpened filesOpened) {
		ObservableList<Node> children = splitter.getItems();
		for (Node node: children) {
			DockNode focused = getDockNodeWithFocus(node, filesOpened);
			if (focused != null) {
				return focused;
			}
		}
		return null;
	}
}
