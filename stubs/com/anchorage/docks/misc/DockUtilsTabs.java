// Stand-in for the docking library, written for this editor.
package com.anchorage.docks.misc;

import com.anchorage.docks.containers.subcontainers.DockTabberContainer;
import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.stations.DockStation;

import javafx.scene.control.Tooltip;

/**
 * Tab titles.
 */
public class DockUtilsTabs {

	/**
	 * Sets title and (if not null) tooltip of the node, as long as it belongs to the station; its
	 * tab and window show the title.
	 */
	public static void setTabsTitle(DockStation station, DockNode node, String title, String tooltip) {
		if (node.stationProperty().get() != station) {
			return;
		}
		node.getContent().setTitle(title);

		if (tooltip != null) {
			node.getContent().setTooltip(tooltip);
			DockTabberContainer tabber = (DockTabberContainer) node.getParentContainer();
			if (tabber != null) {
				tabber.getTab(node).setTooltip(new Tooltip(tooltip));
			}
		}
	}
}
