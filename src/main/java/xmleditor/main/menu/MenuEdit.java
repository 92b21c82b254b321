/*
 * Defines the Edit menu: undo, redo and discarding history, tree clipboard actions and delete,
 * quick add, duplicate with a chosen insert mode, namespaces, find, and a completion-list mode
 * submenu. The constructor creates the items in init and then builds the hierarchy, toggle groups
 * and actions in initItems. Every action works on the file from ControllerFile.getSelected()
 * through its ObjectMaster. updateOnShowing enables or disables items from that file's undo state,
 * tree focus and selection, and updateOnHiding re-enables part of them again.
 */
package xmleditor.main.menu;

import com.obtavio.fx.util.FxKeyUtils;
import com.obtavio.menu.menudef.MenuDef;
import com.obtavio.menu.menudef.MenuItemDef;
import com.obtavio.menu.menudef.RadioMenuItemDef;
import com.obtavio.menu.menudef.base.MenuEntryDef;

import cp.system.AppCommon;

import java.awt.event.KeyEvent;
import java.util.List;

import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;

import javax.swing.KeyStroke;

import xmleditor.config.ConfigPersistence;
import xmleditor.controller.ControllerFile;
import xmleditor.controller.ControllerMisc;
import xmleditor.file.EditorFile;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.UtilsEditor;
import xmleditor.state.AppInst;
import xmleditor.state.StateActions;
import xmleditor.tree.FileTreeManager;
import xmleditor.tree.FileTreeNode;

public class MenuEdit extends MenuBase {
	// common
	private MenuItemDef itemUndo, itemRedo, itemClearHistory;
	private MenuItemDef itemCut, itemCopy, itemPaste, itemDelete;
	private MenuItemDef itemAddElementAttribute;
	
	// duplication setting
	private MenuItemDef itemDuplicate;
	private MenuDef     menuDuplicateMode;
	private RadioMenuItemDef itemDuplicateEnd, itemDuplicateBehind;
	/**
	 * Makes the two duplicate-mode radio items exclusive, so only one can be checked.
	 */
	private ToggleGroup toggleGroupDuplicate = new ToggleGroup();
	
	// namespaces
	private MenuItemDef itemManageNamespaces;
	
	// Find
	private MenuItemDef   itemFind;
	
	
	// completion list
	private MenuDef            menuCompletion;
	private MenuItemDef        itemRefreshLists;
	private RadioMenuItemDef   complOff, complSelf, complXsd, complXsl;
	/**
	 * Makes the four completion-mode radio items exclusive.
	 */
	private ToggleGroup        toggleGroupCompletion = new ToggleGroup();
	
	public MenuEdit() {
		super(L.get("MENU_EDIT"));
		init();
		initItems();
	}

	private void init() {
		itemUndo = new MenuItemDef(L.get("MENU_UNDO"));
		itemRedo = new MenuItemDef(L.get("MENU_REDO"));
		itemClearHistory = new MenuItemDef(L.dots("MENU_DISCARD_CHANGES"));
		
		itemCut  = new MenuItemDef(L.get("MENU_CUT"));
		itemCopy = new MenuItemDef(L.get("MENU_COPY"));
		itemPaste = new MenuItemDef(L.get("MENU_PASTE"));
		itemDelete = new MenuItemDef(L.get("MENU_DELETE"));
		
		itemAddElementAttribute = new MenuItemDef(L.get("MENU_ADD_ELEMENT_ATTRIBUTE"));
		
		itemDuplicate = new MenuItemDef(L.get("MENU_DUPLICATE"));
		menuDuplicateMode = new MenuDef(L.get("MENU_DUPLICATE_MODE"));
		itemDuplicateEnd = new RadioMenuItemDef(L.get("MENU_DUPLICATE_MODE_END"));
		itemDuplicateBehind = new RadioMenuItemDef(L.get("MENU_DUPLICATE_MODE_BEHIND"));
		
		itemManageNamespaces = new MenuItemDef(L.dots("MENU_MANAGE_NAMESPACES"));
		
		itemFind = new MenuItemDef(L.get("MENU_FIND"));
		
		menuCompletion = new MenuDef(L.get("MENU_COMPL_MODE"));
		itemRefreshLists = new MenuItemDef(L.get("MENU_REFRESH_COMPL_LISTS"));
		complOff = new RadioMenuItemDef(L.get("MENU_COMPL_MODE_OFF"));
		complSelf = new RadioMenuItemDef(L.get("MENU_COMPL_MODE_SELF"));
		complXsd = new RadioMenuItemDef(L.get("MENU_COMPL_MODE_XSD"));
		complXsl = new RadioMenuItemDef(L.get("MENU_COMPL_MODE_XSL"));
		
		
		// assign images
		setImg(itemUndo, "img/undo_edit.gif");
		setImg(itemRedo, "img/redo_edit.gif");
		
		setImg(itemCopy, "_copy.png");
		setImg(itemPaste, "_paste.gif");
		setImg(itemDelete, "_trash.gif");
		
		// Shortcuts
		itemUndo.setAccelerator(FxKeyUtils.meta("z"));
		// On macOS, redo is Cmd+Shift+Z. Everywhere else it is the meta shortcut with Y.
		if (AppCommon.isMac) itemRedo.setAccelerator(FxKeyUtils.metaShift("z"));
		else itemRedo.setAccelerator(FxKeyUtils.meta("y"));
		itemCut.setAccelerator(FxKeyUtils.meta("x"));
		itemCopy.setAccelerator(FxKeyUtils.meta("c"));
		itemPaste.setAccelerator(FxKeyUtils.meta("v"));
		itemDelete.setAccelerator(FxKeyUtils.key(KeyCode.DELETE));
		// On macOS, Delete also gets a Swing KeyStroke for VK_DELETE with no modifiers, in
		// addition to the JavaFX accelerator.
		if (AppCommon.isMac) itemDelete.setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		itemAddElementAttribute.setAccelerator(FxKeyUtils.meta("e"));
		itemDuplicate.setAccelerator(FxKeyUtils.meta("d"));
		itemFind.setAccelerator(FxKeyUtils.meta("f"));
	}
	
	
	private void initItems() {
		// hierarchy
		menuDuplicateMode.getItems().add(itemDuplicateEnd);
		menuDuplicateMode.getItems().add(itemDuplicateBehind);
		
		menuCompletion.getItems().add(complOff);
		menuCompletion.getItems().add(complSelf);
		menuCompletion.getItems().add(complXsd);
		menuCompletion.getItems().add(complXsl);
		menuCompletion.addSeparator();
		menuCompletion.getItems().add(itemRefreshLists);
		
		// toggle groups
		itemDuplicateEnd.setToggleGroup(toggleGroupDuplicate);
		itemDuplicateBehind.setToggleGroup(toggleGroupDuplicate);
		
		complOff.setToggleGroup(toggleGroupCompletion);
		complSelf.setToggleGroup(toggleGroupCompletion);
		complXsd.setToggleGroup(toggleGroupCompletion);
		complXsl.setToggleGroup(toggleGroupCompletion);
		
		
		// specific actions
		initActions();
		
		
		// when displayed: update state of duplicate mode
		menuDuplicateMode.setOnShowing(() -> {
			EditorFile file = ControllerFile.getSelected();
			if (file == null) return;
			
			if (file.om().getFileTreeManager().settings.duplicateMode.isEnd()) itemDuplicateEnd.setSelected(true);
			else if (file.om().getFileTreeManager().settings.duplicateMode.isBehind()) itemDuplicateBehind.setSelected(true);
		});
		
		// Same per-file reload for the completion mode. A mode matching none of the four tests
		// leaves the earlier selection in place.
		menuCompletion.setOnShowing(() -> {
			EditorFile file = ControllerFile.getSelected();
			if (file == null) return;
			
			ObjectMaster.CompletionListMode completionMode = file.om().completionListMode;
			
			if (completionMode.isOff()) complOff.setSelected(true);
			else if (completionMode.isSelf()) complSelf.setSelected(true);
			else if (completionMode.isXsd()) complXsd.setSelected(true);
			else if (completionMode.isXsl()) complXsl.setSelected(true);
		});
		
		
		
		
		// hierarchy
		List<MenuEntryDef> items = menu.getItems();
		items.add(itemUndo);
		items.add(itemRedo);
		items.add(itemClearHistory);
		menu.addSeparator();
		
		items.add(itemCut);
		items.add(itemCopy);
		items.add(itemPaste);
		items.add(itemDelete);
		
		menu.addSeparator();
		
		items.add(itemAddElementAttribute);
		
		items.add(itemDuplicate);
		items.add(menuDuplicateMode);
		
		menu.addSeparator();
		
		items.add(itemManageNamespaces);
		
		menu.addSeparator();
		
		items.add(itemFind);
		
		menu.addSeparator();
		items.add(menuCompletion);
	}
	
	
	private void initActions() {
		itemClearHistory.setOnAction(() -> StateActions.triggerClearHistory());
		
		itemUndo.setOnAction(() -> {
			// Undo and redo need a selected file but not tree focus. A true result from
			// canEditTree means getSelected() returned a file, which the next line uses without a
			// null check.
			if (canEditTree(false) == false) return;
			EditorFile file = ControllerFile.getSelected();
			file.om().getFileTreeManager().undo();
		});
		
		itemRedo.setOnAction(() -> {
			if (canEditTree(false) == false) return;
			EditorFile file = ControllerFile.getSelected();
			file.om().getFileTreeManager().redo();
		});
		
		
		itemClearHistory.setOnAction(() -> StateActions.triggerClearHistory());
		
		
		itemCut.setOnAction(() -> {
			// Cut, copy, paste and delete also require the tree to have focus, so the shortcuts do
			// nothing to the tree while focus is on another control.
			if (canEditTree(true) == false) return;
			ControllerFile.getSelected().om().getTree().fireCut();
		});
		
		itemCopy.setOnAction(() -> {
			if (canEditTree(true) == false) return;
			ControllerFile.getSelected().om().getTree().fireCopy();
		});

		itemPaste.setOnAction(() -> {
			if (canEditTree(true) == false) return;
			ControllerFile.getSelected().om().getTree().firePaste();
		});

		itemDelete.setOnAction(() -> {
			if (canEditTree(true) == false) return;
			ControllerFile.getSelected().om().getTree().fireDelete();
		});
		
		
		itemAddElementAttribute.setOnAction(() -> {
			if (canEditTree(false) == false) return;
			ControllerMisc.showDialogQuickAdd(false);
		});
		
		
		itemDuplicate.setOnAction(() -> {
			if (canEditTree(false) == false) return;
			// The mode is read from the selected file at click time, so the last choice made in
			// the submenu for that file is the one used.
			FileTreeManager.InsertMode duplicateMode = ControllerFile.getSelected().om().getFileTreeManager().settings.duplicateMode;
			ControllerMisc.duplicateUsingMode(duplicateMode);
		});
		
		itemDuplicateEnd.setOnAction(() -> {
			// Sets the mode on the selected file and also stores it through ConfigPersistence.
			// There is no null check here; updateOnShowing disables these items when no file is
			// selected.
			ControllerFile.getSelected().om().getFileTreeManager().settings.duplicateMode = FileTreeManager.InsertMode.END;
			ConfigPersistence.storeDuplicateSetting(FileTreeManager.InsertMode.END);
		});
		
		itemDuplicateBehind.setOnAction(() -> {
			ControllerFile.getSelected().om().getFileTreeManager().settings.duplicateMode = FileTreeManager.InsertMode.BEHIND;
			ConfigPersistence.storeDuplicateSetting(FileTreeManager.InsertMode.BEHIND);
		});
		
		
		itemManageNamespaces.setOnAction(() -> {
			// No file check here; the item is enabled only when exactly one element node is
			// selected.
			ControllerFile.showEditNamespacesDialog(ControllerFile.getSelected().om());
		});
		
		
		itemFind.setOnAction(() -> {
			EditorFile fileSelected = ControllerFile.getSelected();
			if (fileSelected == null) return;
			fileSelected.requestFocusFind();
		});
		
		
		itemRefreshLists.setOnAction(() -> {
			// Rebuilds the node-name lists of every open file in filepanesView, not just the
			// selected one.
			List<EditorFile> files = AppInst.filepanesView.getFiles();
			for (EditorFile file: files) {
				file.om().getFileTreeManager().completion.updateNodeNameList();
			}
		});
		
		complOff.setOnAction(() -> {
			// Changes the mode only if this item is selected after the click. The target is the
			// selected file, which is not checked for null.
			if (complOff.getSelected()) setCompletionListMode(ObjectMaster.CompletionListMode.OFF);
		});
		complSelf.setOnAction(() -> {
			if (complSelf.getSelected()) setCompletionListMode(ObjectMaster.CompletionListMode.SELF);
		});
		complXsd.setOnAction(() -> {
			if (complXsd.getSelected()) setCompletionListMode(ObjectMaster.CompletionListMode.XSD);
		});
		complXsl.setOnAction(() -> {
			if (complXsl.getSelected()) setCompletionListMode(ObjectMaster.CompletionListMode.XSL);
		});
	}
	
	
	
	
	
	/**
	 * Returns false when no file is selected, or when treeNeedsFocus is true and the tree lacks
	 * focus. For example, canEditTree(false) with a file open but focus elsewhere returns true,
	 * while canEditTree(true) returns false.
	 */
	private boolean canEditTree(boolean treeNeedsFocus) {
		EditorFile fileSelected = ControllerFile.getSelected();
		if (fileSelected == null) return false;
		if (treeNeedsFocus && fileSelected.treeHasFocus() == false) return false;
		
		return true;
	}
	
	
	/**
	 * Sets the completion list mode to be used in the selected file
	 */
	private void setCompletionListMode(ObjectMaster.CompletionListMode mode) {
		// Called only from the completion radio actions. Their submenu is disabled when
		// updateOnShowing finds no file, which is why there is no null check.
		EditorFile selected = ControllerFile.getSelected();
		selected.om().completionListMode = mode;
	}
	
	
	
	
	
	@Override
	public void updateOnShowing() {
		EditorFile fileSelected = ControllerFile.getSelected();
		// Stays true exactly when a file is selected. The three flags below stay false unless the
		// branch sets them.
		boolean enabled = true;
		boolean nodeSelected = false;
		boolean isSingleElementSelected = false; 
		boolean addEnabled = false;
		
		if (fileSelected == null) {
			enabled = false;
		} else {
			ObjectMaster om = fileSelected.om();
			boolean treeHasFocus = fileSelected.treeHasFocus();
			
			// Tree actions need a non-empty selection and tree focus together. For example, three
			// selected nodes with focus in another control gives nodeSelected false.
			if (treeHasFocus) {
				nodeSelected = om.getSelectedTreeNodes().size() > 0;
			}
			
			List<FileTreeNode> treeNodes = om.getSelectedTreeNodes();
			// Only a single selected node that is an element enables Manage Namespaces; no
			// selection or several nodes disable it. Unlike nodeSelected, this ignores focus.
			if (treeNodes.size() == 1) {
				isSingleElementSelected = treeNodes.get(0).isElementNode();
			}
			
		}
		
		// common items
		itemUndo.setDisable(!enabled);
		itemRedo.setDisable(!enabled);
		itemClearHistory.setDisable(!enabled);
		itemFind.setDisable(!enabled);
		menuDuplicateMode.setDisable(!enabled);
		menuCompletion.setDisable(!enabled);
		itemDuplicateEnd.setDisable(!enabled);
		itemDuplicateBehind.setDisable(!enabled);
		itemRefreshLists.setDisable(!enabled);
		complOff.setDisable(!enabled);
		complSelf.setDisable(!enabled);
		complXsd.setDisable(!enabled);
		complXsl.setDisable(!enabled);
		
		
		if (fileSelected != null) {
			ObjectMaster om = fileSelected.om();
			
			itemUndo.setDisable(!om.getFileTreeManager().getUndoManager().canUndo());
			itemRedo.setDisable(!om.getFileTreeManager().getUndoManager().canRedo());
			itemClearHistory.setDisable(!om.getFileTreeManager().getUndoManager().hasActions());
			
			// Quick add follows UtilsEditor.onlyElementsSelected for the file; with no file it
			// stays disabled.
			addEnabled = UtilsEditor.onlyElementsSelected(om);
		}
		
		itemAddElementAttribute.setDisable(!addEnabled);
		
		
		// tree items
		itemCut.setDisable(!nodeSelected);
		itemCopy.setDisable(!nodeSelected);
		// Paste is also tied to having a node selected and the tree focused, not to what the
		// clipboard holds.
		itemPaste.setDisable(!nodeSelected);
		itemDelete.setDisable(!nodeSelected);
		itemDuplicate.setDisable(!nodeSelected);
		itemManageNamespaces.setDisable(!isSingleElementSelected);

	}

	@Override
	public void updateOnHiding() {
		// Re-enables the items that carry accelerators, because a disabled JavaFX item does not
		// react to its shortcut. Their actions then depend on canEditTree or a null test. Discard,
		// Manage Namespaces and both submenus keep the state set the last time the menu was shown.
		itemUndo.setDisable(false);
		itemRedo.setDisable(false);
		itemDuplicate.setDisable(false);
		itemDelete.setDisable(false);
		itemCut.setDisable(false);
		itemCopy.setDisable(false);
		itemPaste.setDisable(false);
		itemFind.setDisable(false);
		itemAddElementAttribute.setDisable(false);
	}
}
