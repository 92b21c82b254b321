// Stand-in for the docking library, written for this editor.
package com.anchorage.docks.containers.subcontainers;

import com.anchorage.docks.containers.common.DockCommons;
import com.anchorage.docks.containers.interfaces.DockContainer;
import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.node.DockNode.DockPosition;
import com.anchorage.docks.stations.DockStation;

import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.Tooltip;

/**
 * Tab pane of a station: each tab holds one dock node, its title label is the tab's graphic.
 * An empty tab pane leaves the layout.
 */
public class DockTabberContainer extends TabPane implements DockContainer {

	private final DockStation station;

	public DockTabberContainer(DockStation station) {
		this.station = station;
		getStyleClass().add("dock-tabber");
	}

	/**
	 * CENTER adds a tab; RIGHT and BOTTOM split this tab pane and put the node into a new one.
	 */
	@Override
	public DockTabberContainer putDock(DockNode node, DockPosition position, double percentage) {
		if (position != DockPosition.CENTER) {
			DockTabberContainer tabber = new DockTabberContainer(station);
			station.replace(this, me -> DockCommons.createSplitter(me, tabber, position, percentage));
			return tabber.putDock(node, DockPosition.CENTER, percentage);
		}

		Label title = new Label();
		title.textProperty().bind(node.getContent().titleProperty());
		DockCommons.makeDraggable(title, node);

		Tab tab = new Tab(null, node);
		tab.setGraphic(title);
		if (node.getContent().getTooltip() != null) {
			tab.setTooltip(new Tooltip(node.getContent().getTooltip()));
		}
		// The node decides about closing; it removes the tab itself.
		tab.setOnCloseRequest(e -> {
			e.consume();
			node.requestClose();
		});

		getTabs().add(tab);
		getSelectionModel().select(tab);
		return this;
	}

	/** Selects the node's tab if it is in this tab pane. */
	public void ensureVisibility(DockNode node) {
		Tab tab = getTab(node);
		if (tab != null) {
			getSelectionModel().select(tab);
		}
	}

	/** @return the tab showing the node, or null */
	public Tab getTab(DockNode node) {
		for (Tab tab : getTabs()) {
			if (tab.getContent() == node) {
				return tab;
			}
		}
		return null;
	}

	/** Removes the node's tab; the last one takes this tab pane out of the station. */
	public void removeNode(DockNode node) {
		Tab tab = getTab(node);
		getTabs().remove(tab);
		tab.setContent(null);

		if (getTabs().isEmpty()) {
			station.replace(this, me -> null);
		}
	}
}
