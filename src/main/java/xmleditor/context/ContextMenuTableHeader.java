/*
 * Context menu for the table header with a single item that resets the table pane's sorting.
 */
package xmleditor.context;

import javafx.collections.ObservableList;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.panes.table.PaneTableedit;

public class ContextMenuTableHeader {

	private ObjectMaster om;

	private ContextMenu contextMenu = new ContextMenu();
	/**
	 * Created without text; initLang sets the label after the item has been added and wired.
	 */
	private MenuItem itemResetSorting = new MenuItem();
	private PaneTableedit paneTableedit;

	public ContextMenuTableHeader(ObjectMaster om, PaneTableedit paneTableedit) {
		this.om = om;
		this.paneTableedit = paneTableedit;
		init();
		initActions();
		initLang();
	}

	public ContextMenu getMenu() {
		return contextMenu;
	}

	private void init() {
		ObservableList<MenuItem> items = contextMenu.getItems();
		items.add(itemResetSorting);
	}

	private void initLang() {
		itemResetSorting.setText(L.get("RESET_SORTING"));
	}

	private void initActions() {
		// The sorting state belongs to the table pane, and this item only forwards the request.
		itemResetSorting.setOnAction(e -> {
			paneTableedit.resetSorting();
		});
	}
}
