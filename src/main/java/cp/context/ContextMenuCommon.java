/*
 * Opens a context menu on the shared stage from AppWindowCommon, either at the screen point of the
 * triggering event or at given screen coordinates.
 */
package cp.context;

import cp.window.AppWindowCommon;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.ContextMenuEvent;

public class ContextMenuCommon {
	
	// ContextMenu
	
	public static void showContextMenu(ContextMenu context, ContextMenuEvent e) {
		context.show(AppWindowCommon.getContextmenuStage(), e.getScreenX(), e.getScreenY());
	}

	public static void showContextMenu(ContextMenu context, double x, double y) {
		context.show(AppWindowCommon.getContextmenuStage(), x, y);
	}

}
