/*
 * Shows the undo history of the ObjectMaster's file tree as a four-column table, with Undo/Redo
 * buttons beside it, a context menu, and two hint labels below. The constructor registers this
 * pane with the ObjectMaster and as tree and misc listener, then builds layout, columns, actions
 * and context menu in that order. Whenever tree data changes or the history is cleared, refresh
 * reloads every row from the UndoManager's performed actions and keeps a second copy in history
 * order for position numbering. Selecting rows marks the affected nodes in the tree and updates
 * the position hint. After destroy, refresh returns at once because om is null.
 */
package xmleditor.panes;

import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.ClipboardUtils;
import com.obtavio.misc.ListUtils;
import com.obtavio.xml.undo.ActionPerformed;
import com.obtavio.xml.undo.UndoManager;

import cp.util.FxBase;
import cp.util.FxTableUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Orientation;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.util.Callback;

import org.jdom2.Content;

import xmleditor.file.ObjectMaster;
import xmleditor.interfaces.IMiscListener;
import xmleditor.interfaces.ITreeListener;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.state.StateActions;
import xmleditor.util.FxUtil;

/**
 * Show list of actions performed
 */
public class PaneHistory implements ITreeListener, IMiscListener {
    private static final int COL_TYPE = 0;
    private static final int COL_NODE = 1;
    private static final int COL_OLD = 2;
    private static final int COL_NEW = 3;
    /**
     * Placed between cells when copying whole rows; rows themselves are joined with
     * Config.newline.
     */
    private static final char TABLE_COLUMN_SEPARATOR = '\t';
    
	private ObjectMaster om;
	private GridPane pane;
	private FlowPane paneIcons;
	private TableView<ActionPerformed> tableHistory;
	private Button buttonUndo, buttonRedo;
	/**
	 * Set by updateCountInfo to the selected row's 1-based position over the total, or to the
	 * total alone when nothing is selected.
	 */
	private Label infoCount = new Label(); // hint at the bottom for the selected position and the total number of actions
	/**
	 * Set by refresh to the number of actions that can currently be redone.
	 */
	private Label infoPosition = new Label(); // hint at the bottom for how many actions can be redone
	/**
	 * Backing list of the table; column sorting reorders this list in place, so its order can
	 * differ from the history order.
	 */
	private ObservableList<ActionPerformed> data = FXCollections.observableArrayList();
	/**
	 * Same actions as data but always in UndoManager order, so the position shown in infoCount
	 * stays the history position even after the user sorts the table.
	 */
	private List<ActionPerformed> dataOriginalOrder = new ArrayList<>();
	
	private ContextMenu contextMenu = new ContextMenu();
	private MenuItem itemUndoLast = new MenuItem(L.get("UNDO_LAST_ACTION"));
	private MenuItem itemRedoLast = new MenuItem(L.get("REDO_LAST_ACTION"));
	private MenuItem itemUndoAll = new MenuItem(L.get("MENU_UNDO_ALL"));
	private MenuItem itemRedoAll = new MenuItem(L.get("MENU_REDO_ALL"));
	private MenuItem itemUndoUntilHere = new MenuItem(L.get("UNDO_UNTIL_HERE"));
	private MenuItem itemClearHistory = new MenuItem(L.dots("MENU_DISCARD_CHANGES"));
	private MenuItem itemCopyValues = new MenuItem(L.get("COPY_HISTORY_VALUES"));
	private MenuItem itemCopyRows = new MenuItem(L.get("COPY_HISTORY_ROWS"));
	private CheckMenuItem itemAllowMultiSelect = new CheckMenuItem(L.get("HISTORY_ALLOW_MULTISELECT"));
	
	/**
	 * Columns are auto-sized only on the first refresh, so later reloads keep widths the user has
	 * set.
	 */
	private boolean columnResizeDone = false;
	/**
	 * Updated on every context-menu request and read by the Copy Values action to know which
	 * column to copy.
	 */
	private TableColumn<ActionPerformed, String> columnRightClicked = null;
	
	/**
	 * The order of the init calls matters: initActions attaches a listener to the table built in
	 * init, and refreshButtons needs both the buttons and the ObjectMaster's file tree manager.
	 */
	public PaneHistory(ObjectMaster om) {
		this.om = om;
		om.paneHistory = this;
		om.addTreeListener(this);
		om.addMiscListener(this);
		
		init();
		initTable();
		initActions();
		initContextMenu();
		refreshButtons();
	}
	
	/**
	 * Grid layout: the vertical icon strip sits at column 0 spanning both rows, the table at (1,0)
	 * and the info labels at (1,1).
	 */
	private void init() {
		pane = new GridPane();
		paneIcons = new FlowPane(Orientation.VERTICAL);
		HBox boxInfo = new HBox();
		boxInfo.getChildren().add(infoCount);
		boxInfo.getChildren().add(infoPosition);
		FxLayoutUtils.setDefaultSpacing(boxInfo);
		buttonUndo = new Button();
		buttonRedo = new Button();
		FxUtil.setIcon(buttonUndo, "img/undo_edit.gif");
		FxUtil.setIcon(buttonRedo, "img/redo_edit.gif");
		tableHistory = new TableView<>();
		tableHistory.setEditable(false);
		paneIcons.getChildren().add(buttonUndo);
		paneIcons.getChildren().add(buttonRedo);
		pane.add(paneIcons, 0, 0);
		pane.add(tableHistory, 1, 0);
		pane.add(boxInfo, 1, 1);
		GridPane.setRowSpan(paneIcons, 2);
		FxLayoutUtils.setFill(tableHistory);
	}
	
	private void initActions() {
		buttonUndo.setOnAction(e -> om.getFileTreeManager().undo());
		buttonRedo.setOnAction(e -> om.getFileTreeManager().redo());
		
		// selection
		tableHistory.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<ActionPerformed>() {
            @Override
            public void changed(ObservableValue<? extends ActionPerformed> observable, ActionPerformed oldValue, ActionPerformed newValue) {
        		handleRowSelection();
            }
        });
		
		itemUndoLast.setOnAction(e -> om.getFileTreeManager().undo());
		itemRedoLast.setOnAction(e -> om.getFileTreeManager().redo());
		
		// Undo until one particular action
		itemUndoUntilHere.setOnAction(e -> {
			ObservableList<ActionPerformed> items = tableHistory.getSelectionModel().getSelectedItems();
			ActionPerformed action = ListUtils.getFirst(items);
			if (action == null) return;
			om.getFileTreeManager().undoUntil(action);
			om.paneTree.refresh();
		});
		
		itemClearHistory.setOnAction(e -> StateActions.triggerClearHistory());
		
		// The tree selection is reset before undoing everything.
		itemUndoAll.setOnAction(e -> {
			om.treeSelect.resetSelection();
			om.getFileTreeManager().undoAll();
		});
		
		itemRedoAll.setOnAction(e -> {
			om.treeSelect.resetSelection();
			om.getFileTreeManager().redoAll();
		});
		
		// Copy the value of just the column that the user right-clicked in
		itemCopyValues.setOnAction(e -> {
			StringBuilder sb = new StringBuilder();
			ObservableList<ActionPerformed> selectedItems = tableHistory.getSelectionModel().getSelectedItems();
			for (ActionPerformed action : selectedItems) {
				if (sb.length() > 0) {
					sb.append(Config.newline);
				}
				String value = columnRightClicked.getCellObservableValue(action).getValue();
				sb.append(value);
			}
			String clipboard = sb.toString();
			ClipboardUtils.setClipboard(clipboard);
		});
		
		// Copy whole rows (all columns) of the selected rows
		itemCopyRows.setOnAction(e -> {
			StringBuilder sb = new StringBuilder();
			ObservableList<ActionPerformed> selectedItems = tableHistory.getSelectionModel().getSelectedItems();
			ObservableList<TableColumn<ActionPerformed, ?>> columns = tableHistory.getColumns();
			for (ActionPerformed action : selectedItems) {
				if (sb.length() > 0) {
					sb.append(Config.newline);
				}
				
				boolean first = true;
				for (TableColumn<ActionPerformed, ?> column : columns) {
					if (!first) {
						sb.append(TABLE_COLUMN_SEPARATOR);
					}
					String value = (String) column.getCellObservableValue(action).getValue();
					sb.append(value);
					
					first = false;
				}
			}
			String clipboard = sb.toString();
			ClipboardUtils.setClipboard(clipboard);
		});
	}
	
	/**
	 * Each column's cell value factory wraps one ActionPerformed getter in a read-only wrapper;
	 * the value is read when the cell is built, not stored in the row.
	 */
	private void initTable() {
		TableColumn<ActionPerformed, String> colChange = new TableColumn<>(L.get("ACTION"));
		TableColumn<ActionPerformed, String> colNode = new TableColumn<>(L.get("NODE"));
		TableColumn<ActionPerformed, String> colOld = new TableColumn<>(L.get("OLD"));
		TableColumn<ActionPerformed, String> colNew = new TableColumn<>(L.get("NEW"));
		
		tableHistory.setItems(data);
		tableHistory.getColumns().addAll(colChange, colNode, colOld, colNew);
		FxTableUtils.addTableHeaderRightClickWorkaround(tableHistory);
		
		colChange.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ActionPerformed, String>, ObservableValue<String>>() {
        	@Override
			public ObservableValue<String> call(TableColumn.CellDataFeatures<ActionPerformed, String> action) {
        		return new ReadOnlyObjectWrapper(action.getValue().getTypeString());
			}
		});
		colNode.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ActionPerformed, String>, ObservableValue<String>>() {
        	@Override
			public ObservableValue<String> call(TableColumn.CellDataFeatures<ActionPerformed, String> action) {
        		return new ReadOnlyObjectWrapper(action.getValue().getAffectedString());
			}
		});
		colOld.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ActionPerformed, String>, ObservableValue<String>>() {
        	@Override
			public ObservableValue<String> call(TableColumn.CellDataFeatures<ActionPerformed, String> action) {
        		return new ReadOnlyObjectWrapper(action.getValue().getOldValueLabel());
			}
		});
		colNew.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ActionPerformed, String>, ObservableValue<String>>() {
        	@Override
			public ObservableValue<String> call(TableColumn.CellDataFeatures<ActionPerformed, String> action) {
        		return new ReadOnlyObjectWrapper(action.getValue().getNewValueLabel());
			}
		});
		
		FxTableUtils.applyTableMouseDrag(tableHistory);
	}
	
	/**
	 * Builds the context menu of the history table
	 */
	private void initContextMenu() {
		ObservableList<MenuItem> items = contextMenu.getItems();
		
		FxUtil.setIcon(itemUndoLast, "img/undo_edit.gif");
		FxUtil.setIcon(itemRedoLast, "img/redo_edit.gif");
		
		items.add(itemUndoLast);
		items.add(itemRedoLast);
		items.add(itemClearHistory);
		items.add(new SeparatorMenuItem());
		items.add(itemUndoAll);
		items.add(itemRedoAll);
		items.add(new SeparatorMenuItem());
		items.add(itemUndoUntilHere);
		items.add(new SeparatorMenuItem());
		items.add(itemAllowMultiSelect);
		items.add(itemCopyValues);
		items.add(itemCopyRows);
		
		// Un/Enable some items based on whether anything is selected
		contextMenu.setOnShowing(e -> {
			ObservableList<ActionPerformed> itemsSelected = tableHistory.getSelectionModel().getSelectedItems();
			boolean noSelection = itemsSelected.isEmpty();
			itemUndoUntilHere.setDisable(noSelection);
			itemCopyValues.setDisable(noSelection);
			itemCopyRows.setDisable(noSelection);
			
			// Undo/Redo/... should be disabled based on the state of the history
			UndoManager undoManager = om.getFileTreeManager().getUndoManager();
			boolean canUndo = undoManager.canUndo();
			boolean canRedo = undoManager.canRedo();
			itemUndoLast.setDisable(!canUndo);
			itemRedoLast.setDisable(!canRedo);
			itemUndoAll.setDisable(!canUndo);
			itemRedoAll.setDisable(!canRedo);
		});
		
		// Switches the table between single and multiple selection
		itemAllowMultiSelect.setOnAction(e -> {
			SelectionMode mode = SelectionMode.SINGLE;
			if (itemAllowMultiSelect.isSelected()) {
				mode = SelectionMode.MULTIPLE;
			}
			tableHistory.getSelectionModel().setSelectionMode(mode);
		});
		
		// The column under the pointer is looked up from the event's screen coordinates before the
		// menu is shown, so the copy action knows its target column.
		tableHistory.setOnContextMenuRequested(e -> {
			columnRightClicked = FxTableUtils.getColumnClicked(tableHistory, new Point2D(e.getScreenX(), e.getScreenY()));
			FxBase.showContextMenu(e, contextMenu, tableHistory);
		});
		
		// A left click on the table closes an open context menu.
		tableHistory.setOnMouseClicked(e -> {
			if (e.getButton() == MouseButton.PRIMARY) {
				contextMenu.hide();
			}
		});
	}
	
	public Node getContent() {
		return pane;
	}
	
	/**
	 * Full reload: both lists are replaced with the UndoManager's current actions, then the
	 * buttons, column widths and both hint labels are updated.
	 */
	public void refresh() {
		if (om == null) return; // pane has been destroyed
		// Update list of actions
		List<ActionPerformed> actions = om.getFileTreeManager().getUndoManager().getActionsPerformed();
		data.clear();
		data.addAll(actions);
		dataOriginalOrder.clear();
		dataOriginalOrder.addAll(actions);
		refreshButtons();
		
		// auto-size the columns the first time
		if (!columnResizeDone) {
			FxTableUtils.autoSizeColumns(tableHistory);
			columnResizeDone = true;
		}
		
		// Update counter of undo/redo / actions
		UndoManager undoManager = om.getFileTreeManager().getUndoManager();
		int canRedo = undoManager.getCanRedoCount();
		infoPosition.setText(L.get("HISTORY_CAN_REDO", canRedo));
		
		updateCountInfo();
	}

	/**
	 * Show hint on which action position in the history we are currently
	 */
	private void updateCountInfo() {
		UndoManager undoManager = om.getFileTreeManager().getUndoManager();
		int count = undoManager.getActionsCount();
		int selected = dataOriginalOrder.indexOf(tableHistory.getSelectionModel().getSelectedItem());
		String posString;
		if (selected == -1) {
			posString = count + "";
		}
		else {
			posString = (selected + 1) + "/" + count;
		}
		infoCount.setText(L.get("HISTORY_COUNT", posString));
	}
	
	/**
	 * Drops the references to the table and ObjectMaster; refresh checks om and does nothing
	 * afterwards.
	 */
	public void destroy() {
		tableHistory = null;
		om = null;
	}
	
	/**
	 * Collects the tree content behind each selected action, in selection order, and passes the
	 * whole list to the tree selection so all of them are marked together.
	 */
	private void handleRowSelection() {
		ObservableList<ActionPerformed> items = tableHistory.getSelectionModel().getSelectedItems();
		
		// Find corresponding nodes in the tree to be marked
		List<Content> contents = new ArrayList<>();
		for (ActionPerformed item : items) {
			Content content = UndoManager.getContentOfAction(item);
			contents.add(content);
		}
		
		// Update text on the count
		updateCountInfo();
		
		// Mark the nodes in the tree
		om.treeSelect.selectNodes(contents, true);
	}
	
	/**
	 * Refresh the disabled-state of the undo/redo buttons
	 */
	private void refreshButtons() {
		UndoManager undoManager = om.getFileTreeManager().getUndoManager();
		boolean canUndo = undoManager.canUndo();
		boolean canRedo = undoManager.canRedo();
		
		buttonUndo.setDisable(!canUndo);
		buttonRedo.setDisable(!canRedo);
	}
	
	
	//------------------------------------------------------------
	// <ITreeListener>
	//------------------------------------------------------------
	
	@Override
	public void treeNodeSelectedChanged() {}

	/**
	 * Any change to the tree data reloads the whole history table.
	 */
	@Override
	public void treeDataChanged() {
		refresh();
	}
	
	//------------------------------------------------------------
	// </ITreeListener>
	//------------------------------------------------------------
	
	//------------------------------------------------------------
	// <IMiscListener>
	//------------------------------------------------------------

	@Override
	public void historyCleared() {
		refresh(); // reloads the table and the Undo/Redo button states
	}
	
	//------------------------------------------------------------
	// </IMiscListener>
	//------------------------------------------------------------
	
}
