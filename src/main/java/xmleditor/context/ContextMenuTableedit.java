/*
 * Builds the table edit pane's right-click menu. It covers inserting rows, copying cells, rows as
 * table or as XML, export, pasting, editing, removing values or rows, adding rows and selecting in
 * the tree. Every action forwards to the table pane, except export, which opens the export dialog
 * with the pane's table model. The owner must call beforeOpen before showing the menu so that
 * items which need a selection are enabled or disabled.
 */
package xmleditor.context;

import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import xmleditor.actions.TableActions;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.panes.table.PaneTableedit;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.FxUtil;

public class ContextMenuTableedit {

	private ObjectMaster om;

	private ContextMenu contextMenu = new ContextMenu();
	private MenuItem itemCopySelectedCells = new MenuItem();
	private MenuItem itemCopySelectedTable = new MenuItem();
	private MenuItem itemCopySelectedXml = new MenuItem();
	private MenuItem itemExportDialog = new MenuItem();
	private MenuItem itemEditSelected = new MenuItem();

	private MenuItem itemInsertAbove = new MenuItem();
	private MenuItem itemInsertBelow = new MenuItem();
	private MenuItem itemPasteCellValues = new MenuItem();
	private MenuItem itemRemoveLines = new MenuItem();
	private MenuItem itemRemoveValues = new MenuItem();
	private MenuItem itemSelectInTree = new MenuItem();
	private MenuItem itemAddLines = new MenuItem();

	private PaneTableedit paneTableedit;

	public ContextMenuTableedit(ObjectMaster om, PaneTableedit paneTableedit) {
		this.om = om;
		this.paneTableedit = paneTableedit;
		init();
		initActions();
		initLang();
	}

	public ContextMenu getMenu() {
		return contextMenu;
	}

	/**
	 * Disables each item that acts on selected rows when no row is selected. Insert, export, paste
	 * and add-lines stay enabled either way. This is not hooked to the menu's showing event, so
	 * the states change only when the caller invokes it.
	 */
	public void beforeOpen() {
		List<FileTreeNode> rowsSelected = paneTableedit.getRowsSelected();
		boolean hasSelection = !rowsSelected.isEmpty();

		itemCopySelectedCells.setDisable(!hasSelection);
		itemCopySelectedTable.setDisable(!hasSelection);
		itemCopySelectedXml.setDisable(!hasSelection);
		itemEditSelected.setDisable(!hasSelection);
		itemRemoveLines.setDisable(!hasSelection);
		itemRemoveValues.setDisable(!hasSelection);
		itemSelectInTree.setDisable(!hasSelection);
	}

	/**
	 * Only some items get icons. The order of the adds fixes the visible layout, with separators
	 * setting apart insert, copy and export, paste, edit and remove, and tree selection.
	 */
	private void init() {

		ObservableList<MenuItem> items = contextMenu.getItems();

		FxUtil.setIcon(itemInsertBelow, "_add.gif");
		FxUtil.setIcon(itemCopySelectedCells, "_copy.png");
		FxUtil.setIcon(itemCopySelectedTable, "_copy.png");
		FxUtil.setIcon(itemCopySelectedXml, "_copy.png");
		FxUtil.setIcon(itemPasteCellValues, "_paste.gif");
		FxUtil.setIcon(itemRemoveLines, "_delete.png");
		FxUtil.setIcon(itemAddLines, "_add.gif");

		items.add(itemInsertAbove);
		items.add(itemInsertBelow);
		items.add(new SeparatorMenuItem());
		items.add(itemCopySelectedCells);
		items.add(itemCopySelectedTable);
		items.add(itemCopySelectedXml);
		items.add(itemExportDialog);
		items.add(new SeparatorMenuItem());
		items.add(itemPasteCellValues);
		items.add(new SeparatorMenuItem());
		items.add(itemEditSelected);
		items.add(itemRemoveValues);
		items.add(itemRemoveLines);
		items.add(itemAddLines);
		items.add(new SeparatorMenuItem());
		items.add(itemSelectInTree);
	}

	private void initLang() {
		itemInsertAbove.setText(L.get("NEW_LINE_ABOVE"));
		itemInsertBelow.setText(L.get("NEW_LINE_BELOW"));
		itemEditSelected.setText(L.get("CHANGE_VALUES") + "...");
		itemCopySelectedTable.setText(L.get("COPY_LINES_TABLE"));
		itemCopySelectedXml.setText(L.get("COPY_LINES_XML"));
		itemExportDialog.setText(L.dots("TABLEEDIT_EXPORT"));
		itemCopySelectedCells.setText(L.get("TABLE_COPY_CELLS"));
		itemPasteCellValues.setText(L.get("PASTE_VALUES_TABLE"));
		itemRemoveValues.setText(L.get("DELETE_VALUES_TABLE"));
		itemRemoveLines.setText(L.get("REMOVE_VALUES_TABLE"));
		itemAddLines.setText(L.dots("TABLE_ADD_LINES"));
		itemSelectInTree.setText(L.get("SELECT_IN_TREE"));
	}

	private void initActions() {

		// Insert above takes no depth, unlike insert below.
		itemInsertAbove.setOnAction(e -> {
			paneTableedit.addAbove();
		});
		itemInsertBelow.setOnAction(e -> {
			// The selected column's depth is read at click time, so the row that gets inserted
			// depends on which column is active.
			int depth = paneTableedit.getDepthOfSelectedColumn();
			paneTableedit.addBelow(depth);
		});
		itemEditSelected.setOnAction(e -> {
			paneTableedit.onEditSelected();
		});
		itemCopySelectedCells.setOnAction(e -> {
			paneTableedit.onCopyCells();
		});
		itemCopySelectedTable.setOnAction(e -> {
			paneTableedit.onCopySelectedTable();
		});
		itemCopySelectedXml.setOnAction(e -> {
			paneTableedit.onCopySelectedXml();
		});
		// Export receives the pane's table model rather than the selected rows.
		itemExportDialog.setOnAction(e -> {
			TableActions.openDialogExportTable(om, paneTableedit.getTableModel());
		});
		itemPasteCellValues.setOnAction(e -> {
			paneTableedit.onPasteCellValues();
		});
		itemRemoveValues.setOnAction(e -> {
			paneTableedit.onRemoveValues();
		});
		itemRemoveLines.setOnAction(e -> {
			paneTableedit.onRemoveRow();
		});
		itemAddLines.setOnAction(e -> {
			paneTableedit.onAddRows();
		});
		itemSelectInTree.setOnAction(e -> {
			paneTableedit.onSelectInTree();
		});
	}
}
