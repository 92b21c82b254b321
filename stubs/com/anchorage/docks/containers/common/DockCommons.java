// Stand-in for the docking library, written for this editor.
package com.anchorage.docks.containers.common;

import com.anchorage.docks.containers.subcontainers.DockSplitterContainer;
import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.node.DockNode.DockPosition;
import com.anchorage.docks.stations.DockStation;

import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.TransferMode;

/**
 * Helpers shared by the containers: splitters and dragging of dock nodes.
 */
public class DockCommons {

	/** The node being dragged, null when none is. */
	private static DockNode dragged;

	/**
	 * Puts second beside (RIGHT) or below (BOTTOM) first; first keeps the percentage of the space
	 * (half of it if the percentage is negative).
	 */
	public static DockSplitterContainer createSplitter(Node first, Node second, DockPosition position, double percentage) {
		DockSplitterContainer splitter = new DockSplitterContainer();
		splitter.setOrientation(position == DockPosition.BOTTOM ? Orientation.VERTICAL : Orientation.HORIZONTAL);
		splitter.getItems().addAll(first, second);
		splitter.setDividerPositions(percentage < 0 ? 0.5 : percentage);
		return splitter;
	}

	/**
	 * Lets the user drag the node by the handle. Dropped on its own station the node docks there
	 * (see DockStation); dropped anywhere else a docked node floats in its own window.
	 */
	public static void makeDraggable(Node handle, DockNode node) {
		handle.setOnDragDetected(e -> {
			dragged = node;
			ClipboardContent content = new ClipboardContent();
			content.putString(node.getContent().getTitle());
			handle.startDragAndDrop(TransferMode.MOVE).setContent(content);
			e.consume();
		});
		handle.setOnDragDone(e -> {
			dragged = null;
			DockStation station = node.stationProperty().get();
			if (e.getTransferMode() == null && station != null && !node.floatingProperty().get()) {
				node.dockAsFloating(station.getScene().getWindow(), station, e.getScreenX(), e.getScreenY(),
						node.getWidth(), node.getHeight());
			}
		});
	}

	/** @return the node being dragged, or null */
	public static DockNode getDragged() {
		return dragged;
	}
}
