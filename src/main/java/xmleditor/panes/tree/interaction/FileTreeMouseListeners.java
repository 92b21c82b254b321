package xmleditor.panes.tree.interaction;

import com.obtavio.xml.raw.TypeUtils;

import cp.util.FxInfoUtils;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.jdom2.Content;

import xmleditor.file.ObjectMaster;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.EditConstants;
import xmleditor.util.FxTreeActions;
import xmleditor.xml.XmlTypeUtils;

/**
 * Mouse handling of the file tree: starts editing a node by mouse click as configured in the
 * edit options of the file (single click, double click, or click on the selected node).
 */
public class FileTreeMouseListeners {
	private ObjectMaster om;
	private TreeView<FileTreeNode> treeView;

	/**
	 * The handlers are kept in fields because each method reference is a new object, and removal
	 * in destroy() needs the same instances that were added.
	 */
	private final EventHandler<MouseEvent> pressedFilter = this::onMousePressed;
	private final EventHandler<MouseEvent> clickedHandler = this::onMouseClicked;

	/** The pressed node was the only selected one before the press. */
	private boolean pressedOnSelected = false;

	public FileTreeMouseListeners(ObjectMaster om, TreeView<FileTreeNode> treeView) {
		this.om = om;
		this.treeView = treeView;
		// A filter runs before the cell selects the item, so the selection before the press is known.
		treeView.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedFilter);
		treeView.addEventHandler(MouseEvent.MOUSE_CLICKED, clickedHandler);
	}

	/**
	 * A second call does nothing, because treeView is null after the first.
	 */
	public void destroy() {
		if (treeView != null) {
			treeView.removeEventFilter(MouseEvent.MOUSE_PRESSED, pressedFilter);
			treeView.removeEventHandler(MouseEvent.MOUSE_CLICKED, clickedHandler);
		}
		om = null;
		treeView = null;
	}

	/**
	 * A double click edits when so configured; it is consumed, so the tree does not also toggle
	 * the expansion of the node.
	 */
	private void onMousePressed(MouseEvent event) {
		TreeCell<FileTreeNode> cell = getCell(event);
		// Set on every press, before the cell changes the selection. Only a single selection
		// counts, so clicking one node of a multi-selection does not start editing.
		pressedOnSelected = cell != null && cell.isSelected() && treeView.getSelectionModel().getSelectedItems().size() == 1;
		// The second press of a double click already has a click count of 2. canEdit comes first
		// because it checks that paneAdjustEdit is not null before getEditMode is called.
		if (event.getClickCount() == 2 && canEdit(event, cell) && om.paneAdjustEdit.getEditMode().isDoubleClick()) {
			event.consume();
			triggerEditContent(cell);
		}
	}

	/**
	 * A single click (not a drag) edits in single click mode, and by default when the node was
	 * already selected.
	 */
	private void onMouseClicked(MouseEvent event) {
		TreeCell<FileTreeNode> cell = getCell(event);
		// isStillSincePress rules out drags. A count other than 1 keeps the second click of a
		// double click from editing again in single click mode.
		if (event.getClickCount() != 1 || !event.isStillSincePress() || !canEdit(event, cell)) {
			return;
		}
		EditConstants.ClickEditMode clickMode = om.paneAdjustEdit.getEditMode();
		if (clickMode.isSingleClick() || (clickMode.isDefault() && pressedOnSelected)) {
			triggerEditContent(cell);
		}
	}

	/**
	 * Plain primary click on the content of a node that is not being edited, with editing enabled.
	 */
	private boolean canEdit(MouseEvent event, TreeCell<FileTreeNode> cell) {
		if (event.getButton() != MouseButton.PRIMARY || event.isShiftDown() || event.isShortcutDown()
				|| event.isAltDown()) {
			return false;
		}
		// A click on the expand arrow only toggles the node and never starts editing.
		if (cell == null || cell.isEmpty() || cell.isEditing()
				|| FxInfoUtils.getClassInHierarchy(event.getTarget(), "tree-disclosure-node") != null) {
			return false;
		}
		return om.paneAdjustEdit != null && om.paneAdjustEdit.getEditEnabled();
	}

	/**
	 * Edits the node in the mode chosen in the edit options. Multiline text is edited in the
	 * multiline dialog, as with the keyboard.
	 */
	private void triggerEditContent(TreeCell<FileTreeNode> cell) {
		EditConstants.EditMode mode = om.paneAdjustEdit.getModeSelected();
		// The mode is stored before the editor opens, so the editor knows whether the name or the
		// value is edited.
		om.editState.setEditContent(mode);

		Content content = cell.getItem().getNode();
		boolean nameAndValue = TypeUtils.isElement(content) || TypeUtils.isPI(content);
		// Elements and processing instructions have a name and a value, so they get the multiline
		// dialog only when the value is edited. Other multiline nodes always get it.
		if (XmlTypeUtils.isMultiline(content) && (!nameAndValue || mode.isValue())) {
			om.paneTree.openEditMultilineDialog();
			return;
		}
		FxTreeActions.triggerEdit(treeView, cell.getTreeItem());
	}

	@SuppressWarnings("unchecked")
	private static TreeCell<FileTreeNode> getCell(MouseEvent event) {
		Object target = event.getTarget();
		// The target is often a label or graphic inside the cell, so the search walks up the
		// parents. A target that is not a Node gives null.
		for (Node node = target instanceof Node ? (Node) target : null; node != null; node = node.getParent()) {
			if (node instanceof TreeCell) {
				return (TreeCell<FileTreeNode>) node;
			}
		}
		return null;
	}
}
