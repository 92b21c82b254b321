/*
 * Builds a context menu that lists every table pane from om.paneTables except the pane it belongs
 * to, one item per table. Choosing an item clears that pane's mode selection and then sets the
 * chosen table, wrapped in a TableeditRef with its table number, as the pane's selected reference.
 * The item list is rebuilt from scratch each time getMenu is called and each time the menu starts
 * showing, so it follows tables that were added or removed.
 */
package xmleditor.context;

import com.obtavio.misc.EqualsUtil;

import javafx.collections.ObservableList;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.panes.table.PaneTableedit;
import xmleditor.panes.table.helper.TableeditRef;

public class ContextMenuTableeditTableParent {

	private ObjectMaster om;
	private ContextMenu contextMenu = new ContextMenu();
	private PaneTableedit paneTableedit;
	
	public ContextMenuTableeditTableParent(ObjectMaster om, PaneTableedit paneTableedit) {
		this.om = om;
		this.paneTableedit = paneTableedit;
		init();		
		initActions();
		initLang();
	}

	public ContextMenu getMenu() {
		updateEntries();
		return contextMenu;
	}

	private void init() {
		
	}
	

	private void initLang() {
	
	}

	private void updateEntries() {
		ObservableList<MenuItem> items = contextMenu.getItems();
		items.clear();
		
		for (PaneTableedit tableedit: om.paneTables.getTables()) {
			// The owning pane is skipped, so a table can't be offered as its own parent.
			if (EqualsUtil.isEqual(tableedit, paneTableedit))
				continue;
			
			TableeditRef ref = new TableeditRef(tableedit.tableNumber, tableedit);
			
			// The label is the localized prefix followed by the reference's string form.
			String label = L.colonSpace("TABLEEDIT_PARENT_TABLE") + ref.toString();
			
			MenuItem menuItemRef = new MenuItem(label);
			// Mnemonic parsing is off so that underscores in table labels are shown as typed
			// rather than taken as keyboard shortcuts.
			menuItemRef.setMnemonicParsing(false);
			menuItemRef.setOnAction(event -> {
				
				paneTableedit.resetModeSelection();
				paneTableedit.setTableeditRefSelected(ref);
				
			});
			items.add(menuItemRef);
			
		}
	
	}
	


	private void initActions() {

		contextMenu.setOnShowing((e) -> {
			updateEntries();
		});
		

		
	}

}
