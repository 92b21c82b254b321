/*
 * Maps keyboard shortcuts on the tree view to add, move, quick-add and edit actions in the shared
 * object master. A single key-pressed handler passes each event to six handlers in a fixed order.
 * Each handler tests its own key and modifier combination, and on Mac some of them read Meta where
 * other platforms use Control. The edit handlers first reduce a multi-selection to its first node.
 * They then record the requested edit mode or attribute in the edit state and start in-place cell
 * editing or the multiline dialog.
 */
package xmleditor.panes.tree.interaction;

import com.obtavio.misc.Pair;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.TypeUtils;

import java.util.List;

import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;

import xmleditor.controller.ControllerMisc;
import xmleditor.file.ObjectMaster;
import xmleditor.misc.App;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.EditConstants;
import xmleditor.util.FxTreeActions;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlAttributeUtils;
import xmleditor.xml.XmlTypeUtils;

public class FileTreeKeyListeners {
	private ObjectMaster om;
	private TreeView<FileTreeNode> treeView;
	
	
	public FileTreeKeyListeners(ObjectMaster om, TreeView<FileTreeNode> treeView) {
		this.om = om;
		this.treeView = treeView;
		initKeyListeners();
	}
	
	/**
	 * Both fields are dereferenced by the key handlers, so those handlers must receive no key
	 * events after this call.
	 */
	public void destroy() {
		om = null;
		treeView = null;
	}
	
	private void initKeyListeners() {
		// Every handler sees every key press, and a return or consume in one does not skip the
		// later ones, so their key combinations need to stay distinct.
		treeView.setOnKeyPressed(event -> {
			this.handleAdd(event);
			this.handleMove(event);
			this.handleQuickAdd(event);
			this.handleEditAttributes(event);
			this.handleEdit(event);
			this.handleEditMisc(event);
		});
	}
	
	private TreeItem<FileTreeNode> getSelectedTreeNodeItem() {
		return treeView.getSelectionModel().getSelectedItem();
	}
	
	private List<FileTreeNode> getSelectedTreeNodes() {
		return om.getSelectedTreeNodes();
	}
	
	private void handleAdd(KeyEvent event) {
		KeyCode keyCode = event.getCode();
		
		boolean addElement = false;
		// Mac uses Meta with the keypad plus key; other platforms accept Insert alone or Control
		// with keypad plus.
		if (App.isMac) {
			if (event.isMetaDown() && !event.isShiftDown() && !event.isAltDown() && keyCode == KeyCode.ADD) {
				addElement = true;
			}
		} else {
			if (!event.isControlDown() && !event.isShiftDown() && !event.isAltDown() && keyCode == KeyCode.INSERT) {
				addElement = true;
			}
			
			if (event.isControlDown() && !event.isShiftDown() && !event.isAltDown() && keyCode == KeyCode.ADD) {
				addElement = true;
			}
		}
		
		if (addElement) {
			om.paneTree.addNodeOfType(XmlUtilsCommon.NODE_TYPE.ELEMENT);
			// Returning here skips the comment and text checks, although they test different keys
			// anyway.
			return;
		}
		
		
		// Comment and text shortcuts test Control on every platform, including Mac.
		if (event.isControlDown() && !event.isShiftDown() && !event.isAltDown() && keyCode == KeyCode.MULTIPLY) {
			om.paneTree.addNodeOfType(XmlUtilsCommon.NODE_TYPE.COMMENT);
		}
		
		if (event.isControlDown() && !event.isShiftDown() && !event.isAltDown() && keyCode == KeyCode.DIVIDE) {
			om.paneTree.addNodeOfType(XmlUtilsCommon.NODE_TYPE.TEXT);
		}
	}
	
	private void handleQuickAdd(KeyEvent event) {
		KeyCode keyCode = event.getCode();
		
		boolean quickAdd = false;
		if (App.isMac) {
			if (event.isShiftDown() && event.isMetaDown() && !event.isAltDown() && keyCode == KeyCode.E) {
				quickAdd = true;
			}
		} else {
			if (event.isShiftDown() && event.isControlDown() && !event.isAltDown() && keyCode == KeyCode.E) {
				quickAdd = true;
			}
		}
		
		if (quickAdd) {
			boolean editMode = true;
			ControllerMisc.showDialogQuickAdd(editMode);
			return;
		}
	}

	private void handleMove(KeyEvent event) {
		KeyCode keyCode = event.getCode();
		
		// Alt with Up or Down moves the node; any Shift or Control held turns this off.
		if (event.isAltDown() && !event.isShiftDown() && !event.isControlDown()) {
			if (keyCode == KeyCode.UP) {
				om.paneTree.fireMoveUp();
			}
			if (keyCode == KeyCode.DOWN) {
				om.paneTree.fireMoveDown();
			}
		}
	}
	

	private void handleEditAttributes(KeyEvent event) {
		KeyCode keyCode = event.getCode();
		
		// Digits 1 to 9 select a zero-based attribute index, so pressing 3 edits the third
		// attribute in the sorted order. No modifier is required, so a bare digit also triggers an
		// edit.
		if (keyCode == KeyCode.DIGIT1) {
			handleEditAttributeRequest(event, 0);
		} else if (keyCode == KeyCode.DIGIT2) {
			handleEditAttributeRequest(event, 1);
		} else if (keyCode == KeyCode.DIGIT3) {
			handleEditAttributeRequest(event, 2);
		} else if (keyCode == KeyCode.DIGIT4) {
			handleEditAttributeRequest(event, 3);
		} else if (keyCode == KeyCode.DIGIT5) {
			handleEditAttributeRequest(event, 4);
		} else if (keyCode == KeyCode.DIGIT6) {
			handleEditAttributeRequest(event, 5);
		} else if (keyCode == KeyCode.DIGIT7) {
			handleEditAttributeRequest(event, 6);
		} else if (keyCode == KeyCode.DIGIT8) {
			handleEditAttributeRequest(event, 7);
		} else if (keyCode == KeyCode.DIGIT9) {
			handleEditAttributeRequest(event, 8);
		}
	}
	
	private void handleEdit(KeyEvent event) {
		KeyCode keyCode = event.getCode();
		
		boolean ctrl = event.isControlDown();
		boolean shift = event.isShiftDown();
		boolean alt = event.isAltDown();
		boolean isEnter = keyCode == KeyCode.ENTER;
		boolean editName = false;
		
		// Matching order matters: F2 or Shift+Enter edits the name, F3 or Ctrl+Enter the value,
		// and F4 or Alt+Enter both. A plain Enter falls through to the current mode.
		// Shift+Ctrl+Enter matches the first test and edits the name.
		if (keyCode == KeyCode.F2) {
			editName = true;
		}
		if (shift && isEnter) {
			editName = true;
		}
		
		if (editName) {
			this.ensureOnlyOneNodeSelected();
			triggerEditContent(EditConstants.EditMode.NAME, true);
			event.consume();
			return;
		}
		
		if (keyCode == KeyCode.F3 || (ctrl && isEnter)) {
			this.ensureOnlyOneNodeSelected();
			triggerEditContent(EditConstants.EditMode.VALUE, true);
			event.consume();
			return;
		}
		
		// Alt+F4 is excluded from the both-mode test.
		if ((keyCode == KeyCode.F4 && !alt) || (alt && isEnter)) {
			this.ensureOnlyOneNodeSelected();
			triggerEditContent(EditConstants.EditMode.BOTH, true);
			event.consume();
			return;
		}
		
		if (isEnter) {
			this.ensureOnlyOneNodeSelected();
			EditConstants.EditMode editMode = om.editState.getEditMode();
			// When the edit state has no mode, the mode chosen in the adjust-edit pane is used
			// instead.
			if (editMode == null) {
				editMode = om.paneAdjustEdit.getModeSelected();
			}
			triggerEditContent(editMode, true);
			event.consume();
			return;
		}
	}
	
	private void handleEditMisc(KeyEvent event) {
		KeyCode keyCode = event.getCode();
		
		boolean ctrl = event.isControlDown();
		boolean shift = event.isShiftDown();
		boolean alt = event.isAltDown();
		
		if (App.isMac) {
			// On Mac, Meta counts as Control, so either Cmd+T or Ctrl+T opens multiline editing.
			ctrl = ctrl || event.isMetaDown();
		}
		
		if (ctrl && !shift && !alt && keyCode == KeyCode.T) {
			om.paneTree.fireEditMultiline();
			return;
		}
	}
	
	/**
	 * Requires a selected item, because its value is read without a null check. Non-element nodes
	 * and indexes past the attribute count are ignored: an element with two attributes ignores key
	 * 3, since index 2 gives 2 <= 2.
	 */
	private void handleEditAttributeRequest(KeyEvent e, int index) {
		this.ensureOnlyOneNodeSelected();
		TreeItem<FileTreeNode> selectedTreeNodeItem = getSelectedTreeNodeItem();
		FileTreeNode selected = selectedTreeNodeItem.getValue();
		if (!XmlTypeUtils.isElement(selected)) {
			return;
		}
		Element element = (Element) selected.getNode();
		
		List<Pair<String, String>> attributes = XmlAttributeUtils.getAttributesOnly(element, FileTreeNode.attributesComparator);
		if (attributes.size() <= index) {
			return;
		}
		
		boolean ctrl = e.isControlDown();
		boolean shift = e.isShiftDown();
		boolean alt = e.isAltDown();
		EditConstants.EditMode editMode = null;
		// Control wins over Shift and Shift over Alt; with no modifier the mode stays null.
		if (ctrl) {
			editMode = EditConstants.EditMode.VALUE;
		} else if (shift) {
			editMode = EditConstants.EditMode.NAME;
		} else if (alt) {
			editMode = EditConstants.EditMode.BOTH;
		}
		
		// The attribute is found again on the element by the name taken from the sorted pair.
		Attribute attribute = EditorXmlUtils.getAttribute(element, attributes.get(index).getFirst());
		om.editState.setEditAttribute(editMode, attribute, true);
		FxTreeActions.triggerEdit(treeView, selectedTreeNodeItem);
		return; 
	}
	
	/**
	 * Multiline content opens the dialog, except that elements and processing instructions do so
	 * only in value mode. A multiline comment in name mode gets the dialog, while a multiline
	 * element in name mode is edited in place.
	 */
	private void triggerEditContent(EditConstants.EditMode mode, boolean dispatchF2) {	
		TreeItem<FileTreeNode> selectedTreeNodeItem = getSelectedTreeNodeItem();
		om.editState.setEditContent(mode);
		
		Content content = selectedTreeNodeItem.getValue().getNode();
		
		boolean isValue = mode.isValue();
		boolean editMultiline = false;
		boolean isMultilineText = XmlTypeUtils.isMultiline(content);
		boolean isElement = TypeUtils.isElement(content);
		boolean isPi = TypeUtils.isPI(content);
		
		if (isMultilineText) {
			if (isElement || isPi) {
				if (isValue) {
					editMultiline = true;
				}
			} else {
				editMultiline = true;
			}
		}
		
		if (editMultiline) {
			om.paneTree.openEditMultilineDialog();
			return;
		}
		
		FxTreeActions.triggerEdit(treeView, selectedTreeNodeItem);
	}
	
	private void ensureOnlyOneNodeSelected() {
		List<FileTreeNode> selected = getSelectedTreeNodes();
		if (selected.size() > 1) {
			// Keeps only the first node of the selection, so a selection of three nodes is reduced
			// to that first node.
			om.treeSelect.selectTreeNode(selected.get(0));
		}
	}
}
