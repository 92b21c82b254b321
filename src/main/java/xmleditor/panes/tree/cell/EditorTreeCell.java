package xmleditor.panes.tree.cell;

import cp.util.FxTreeUtils;
import cp.util.Rect;

import javafx.event.EventHandler;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeCell;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.paint.Color;

import xmleditor.file.ObjectMaster;
import xmleditor.files.Shoutcast;
import xmleditor.panes.tree.TreeEditState;
import xmleditor.tree.FileTreeNode;

/**
 * The TreeCell for the editor.
 *
 * - Contains a FileTreeCell for normal display.
 * - Contains an editor HBox for editing.
 * - Use JavaFX "editing".
 */
public class EditorTreeCell extends TreeCell<FileTreeNode> {
	
	/** Drawn overlay on item. */
	private static final Color COLOR_DRAGGING = Color.BEIGE;
	private static final Color COLOR_DRAGGING_LINES = Color.rgb(40, 40, 40);

	// Instance
	// --------------------------------------------------------------------------------------------

	private ObjectMaster om;
	
	/** The ui tree cell for normal display. */
	private FileTreeCell treeCell;

	/** Edit functionality for active tree cell. */
	private TreeCellEdit cellEdit;

	/** Editor graphics. */
	private CellEditorCreator editorCreator;

	/** If false, the changes are discarded when editing is cancelled. */
	private boolean commitChanges = true;
	
	/** True while this cell is being edited. */
	public boolean editing = false;


	// Constructor
	// --------------------------------------------------------------------------------------------

	/**
	 * Creates the tree cell.
	 * 
	 * @param dragDrop initializes the drag support.
	 */
	public EditorTreeCell(ObjectMaster om, TreeCellDragDrop dragDrop) {
		this.om = om;
		
		getStyleClass().add("editor_tree_cell");
		setEditable(true);
		
		treeCell = new FileTreeCell(om, this);
		cellEdit = new TreeCellEdit(om);
		
		FxTreeUtils.applyMouseDownExpands(this);
		
		dragDrop.initDragDrop(om, this);
	}
	
	
	// Drag Support
	// --------------------------------------------------------------------------------------------
	
	/**
	 * Sets the graphic for "over" state.
	 */
	public void applyDragOver() {
		Background background = new Background(new BackgroundFill(COLOR_DRAGGING, null, null));
		setCellBackground(background);
		treeCell.applyDragOver();
	}
	
	
	/**
	 * Sets the graphic for "below" state.
	 */
	public void applyDragBelow() {
		Border border = new Border(new BorderStroke(COLOR_DRAGGING_LINES, BorderStrokeStyle.SOLID, null, new BorderWidths(0, 0, 1, 0)));
		setCellBorder(border);
		treeCell.applyDragBelow();
	}


	/**
	 * Sets the graphic for "above" state.
	 */
	public void applyDragAbove() {
		Border border = new Border(new BorderStroke(COLOR_DRAGGING_LINES, BorderStrokeStyle.SOLID, null, new BorderWidths(1, 0, 0, 0)));
		setCellBorder(border);
		treeCell.applyDragAbove();
	}
	
	
	/**
	 * Removes all custom style. 
	 */
	public void resetDragOver() {
		setCellBackground(null);
		setCellBorder(null);
	}
	
	
	/**
	 * Returns the bounds of the cell content.
	 * 
	 * @return the content bounds.
	 */
	public Rect getContentBounds() {
		return treeCell.getContentBounds();
	}
	
	
	/**
	 * Sets the background.
	 * 
	 * @param background the new background.
	 */
	private void setCellBackground(Background background) {
		setBackground(background);
	}


	/**
	 * Sets the border.
	 * 
	 * @param border the new border.
	 */
	private void setCellBorder(Border border) {
		setBorder(border);
	}


	// Destroy
	// --------------------------------------------------------------------------------------------

	/**
	 * Called just before this object is discarded.
	 */
	public void destroy() {
		
		treeCell.destroy();
		cellEdit.destroy();
		if (editorCreator != null)
			editorCreator.destroy();
		
		om = null;
		treeCell = null;
		cellEdit = null;
		editorCreator = null;
	}
	

	// Edit
	// --------------------------------------------------------------------------------------------

	/** The item for which editing was started. */
	private FileTreeNode itemEdited = null;
	
	/**
	 * Starts editing the TreeCell. This manages also the graphic. Each
	 * instance is used to display both, not edited and edited item. The edit
	 * graphic is set on the existing TreeCell instance.
	 */
	@Override
	public void startEdit() {
		TreeEditState editState = om.editState;
		// Nothing has been selected for editing, so the cell stays in display mode.
		if (editState.isEmpty()) {
			return;
		}
		FileTreeNode item = getItem();
		// Remembered so that commitEdit() ignores a commit once the cell has been reused for
		// another item.
		itemEdited = item;

		// Calls the superclass cancel directly, bypassing the override, so no commit or graphic
		// reset happens here.
		super.cancelEdit();

		om.cellEditing = this;
		editing = true;
		commitChanges = true;

		super.startEdit();
		
		// The editor is created on the first edit only and then reused by this cell.
		if (editorCreator == null)
			initEditor();
		
		TextField textField = editorCreator.getTextField();
		
		setGraphic(null);
		setGraphic(editorCreator.getEditorFull());
		
		// Runs after the editor graphic is set, so the before and after parts are built from the
		// current render parts of the displayed cell.
		editorCreator.init(editState, treeCell.getRootTextPart());
		
		cellEdit.edit(item, textField, editState);
	}
	

	/**
	 * Cancels the editing and restores the normal graphic.
	 */
	@Override
	public void cancelEdit() {
		om.cellEditing = null;
		editing = false;

		super.cancelEdit();
		
		// Cancelling commits by default. Only Escape clears commitChanges beforehand.
		if (commitChanges)
			commitEdit(editorCreator.getTextField().getText());
		
		setGraphic(treeCell);

		cellEdit.onCancelEdit();
	}

	
	@Override
	public void updateItem(FileTreeNode item, boolean empty) {
		
		super.updateItem(item, empty);
		
		// The mapping is updated on every reuse, including empty cells with a null item.
		om.treeUpdate.setCellMapping(treeCell, item);
		
		if (item != null) {
			item.setRenderDirty(true);
		}
		
		if (empty) {
			setGraphic(null);
		} else {
			treeCell.refresh();
			setGraphic(treeCell);
		}
	}
	

	/**
	 * Commits the changes when the tree edit is finished.
	 */
	private void commitEdit(String text) {

		FileTreeNode item = getItem();
		
		// Returns without any change when the cell now shows a different item than the one edited.
		// This includes a second commit after the item was replaced.
		if (item != itemEdited)
			return;
		
		om.cellEditing = null;
		editing = false;
		
		if (item != null) {
			cellEdit.onEditingFinished(item, text, om.editState);
		}
		
		setGraphic(treeCell);
		
		cellEdit.onCancelEdit();
		
		treeCell.refresh();
		
		// Selection listeners are notified only when an item was actually edited.
		if (item != null) {
			Shoutcast.reportTreeNodeSelectedChanged(om);
		}
	}
	

	/**
	 * Editor HBox and auto complete TextField are initialized.
	 */
	private void initEditor() {

		// Create Editor instances
		editorCreator = new CellEditorCreator(om);
		
		final TextField textField = editorCreator.getTextField();
		
		// Key handling of the editor
		textField.setOnKeyPressed(new EventHandler<KeyEvent>() {
			public void handle(KeyEvent event) {
				
				KeyCode keyCode = event.getCode();
				
				// F2 to F4 are consumed, so they do not reach the tree while the field has focus.
				if (keyCode == KeyCode.F2 ||
						keyCode == KeyCode.F3 ||
						keyCode == KeyCode.F4) {
					// Ignore those keys.
					event.consume();
					
				} else if (event.getCode() == KeyCode.ENTER) {
					// Commits first, then clears commitChanges so cancelEdit() does not commit
					// again.
					commitEdit(textField.getText());
					commitChanges = false;
					cancelEdit(); // Does not commit
					event.consume();
					
				} else if (event.getCode() == KeyCode.ESCAPE) {
					// Must be cleared before cancelEdit(), which reads the flag to decide whether
					// to commit.
					commitChanges = false;
					cancelEdit(); // Does not commit
					event.consume();
				}
			}
		});
	}
	

}
