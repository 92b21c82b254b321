// Stand-in for the docking library, written for this editor.
package com.anchorage.docks.stations;

import com.anchorage.docks.containers.common.AnchorageSettings;
import com.anchorage.docks.containers.common.DockCommons;
import com.anchorage.docks.containers.interfaces.DockContainer;
import com.anchorage.docks.containers.subcontainers.DockSplitterContainer;
import com.anchorage.docks.containers.subcontainers.DockTabberContainer;
import com.anchorage.docks.misc.DockUtilsGet;
import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.node.DockNode.DockPosition;
import com.anchorage.docks.node.interfaces.IDockStationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.image.ImageView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.StackPane;

/**
 * Area holding docked nodes. Its first child is the layout: a tab pane, or a splitter whose items
 * are tab panes and splitters. While one of its own nodes is dragged over it, it shows the dock
 * zone hint, and a drop docks the node back into its tabs.
 */
public class DockStation extends StackPane implements DockContainer {

	private final List<IDockStationListener> listeners = new ArrayList<>();
	private Label zone;

	public DockStation() {
		getStyleClass().add("dock-station");

		setOnDragOver(e -> {
			if (isOwnDrag()) {
				e.acceptTransferModes(TransferMode.MOVE);
				showZone(true);
				e.consume();
			}
		});
		setOnDragExited(e -> showZone(false));
		setOnDragDropped(this::onDragDropped);
	}

	public void addListener(IDockStationListener listener) {
		listeners.add(listener);
	}

	/**
	 * CENTER adds the node to the first tab pane; RIGHT and BOTTOM split the whole layout and put
	 * the node into a new tab pane there.
	 */
	@Override
	public DockTabberContainer putDock(DockNode node, DockPosition position, double percentage) {
		DockTabberContainer tabber = DockUtilsGet.getTabberRecursive(this);
		if (position != DockPosition.CENTER || tabber == null) {
			DockTabberContainer tabberNew = new DockTabberContainer(this);
			if (tabber == null) {
				getChildren().add(0, tabberNew);
			} else {
				replace(getChildren().get(0), layout -> DockCommons.createSplitter(layout, tabberNew, position, percentage));
			}
			tabber = tabberNew;
		}
		return tabber.putDock(node, DockPosition.CENTER, percentage);
	}

	/** @return the nodes docked in the tabs of this station, in layout order */
	public List<DockNode> getNodes() {
		List<DockNode> nodes = new ArrayList<>();
		collectNodes(getChildren(), nodes);
		return nodes;
	}

	/**
	 * Replaces a part of the layout by what the function makes of it; null removes the part, and
	 * a splitter left with one item gives way to that item.
	 */
	public void replace(Node part, UnaryOperator<Node> replacement) {
		replaceIn(getChildren(), part, replacement);
	}

	/** Tells the listeners that the node was docked; put is true when it went into the tabs. */
	public void fireDockFinished(DockNode node, boolean put) {
		for (IDockStationListener listener : new ArrayList<>(listeners)) {
			if (put) {
				listener.putDockFinished(node);
			}
			listener.dockFinished(node);
		}
	}

	public void destroy() {
		listeners.clear();
		getChildren().clear();
	}

	//\\ private

	private static boolean replaceIn(List<Node> items, Node part, UnaryOperator<Node> replacement) {
		int index = items.indexOf(part);
		if (index >= 0) {
			items.remove(index);
			Node replaced = replacement.apply(part);
			if (replaced != null) {
				items.add(index, replaced);
			}
			return true;
		}

		for (Node item : items) {
			if (item instanceof DockSplitterContainer splitter && replaceIn(splitter.getItems(), part, replacement)) {
				if (splitter.getItems().size() == 1) {
					Node last = splitter.getItems().remove(0);
					replaceIn(items, splitter, me -> last);
				}
				return true;
			}
		}
		return false;
	}

	private static void collectNodes(List<Node> items, List<DockNode> nodes) {
		for (Node item : items) {
			if (item instanceof DockTabberContainer tabber) {
				for (Tab tab : tabber.getTabs()) {
					nodes.add((DockNode) tab.getContent());
				}
			} else if (item instanceof DockSplitterContainer splitter) {
				collectNodes(splitter.getItems(), nodes);
			}
		}
	}

	/** Only this station's own nodes dock back by a drop. */
	private boolean isOwnDrag() {
		DockNode dragged = DockCommons.getDragged();
		return dragged != null && dragged.stationProperty().get() == this;
	}

	private void onDragDropped(DragEvent e) {
		if (!isOwnDrag()) {
			return;
		}
		showZone(false);
		DockCommons.getDragged().dock(this, DockPosition.CENTER);
		e.setDropCompleted(true);
		e.consume();
	}

	private void showZone(boolean show) {
		if (show && zone == null) {
			zone = new Label(AnchorageSettings.DOCK_ZONES_TEXT);
			if (AnchorageSettings.DOCK_ZONES_ICON != null) {
				zone.setGraphic(new ImageView(AnchorageSettings.DOCK_ZONES_ICON));
			}
			if (AnchorageSettings.DOCK_ZONES_CSS != null) {
				zone.getStylesheets().add(AnchorageSettings.DOCK_ZONES_CSS.toExternalForm());
			}
			zone.getStyleClass().add("dock-zone");
			zone.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
			zone.setMouseTransparent(true);
			getChildren().add(zone);
		} else if (!show && zone != null) {
			getChildren().remove(zone);
			zone = null;
		}
	}
}
