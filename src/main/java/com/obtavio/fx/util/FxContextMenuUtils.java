package com.obtavio.fx.util;

import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;

/**
 * Opens context menus from controls.
 */
public class FxContextMenuUtils {

	/** Shows the menu below the node, e.g. when a button is clicked. */
	public static void showContextMenu(ContextMenu menu, Node node) {
		// Zero offsets place the menu right at the node's bottom edge.
		menu.show(node, Side.BOTTOM, 0, 0);
	}
}
