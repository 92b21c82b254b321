/*
 * Builds the context menu for the file tree: element add and insert, clipboard actions, delete,
 * duplicate, a "modify" submenu, namespace editing, tree options and jumping to the XML text.
 * Every action works on the tree selection held by the ObjectMaster and is handed to its tree
 * actions or FileTreeManager. Items are created as fields, put in order by init, labelled by
 * initLang and wired by initActions, in that order from the constructor. Their enabled state is
 * set only by onShow, which reads the current selection; no handler in this class calls it, so it
 * has to be run before the menu is shown.
 */
package xmleditor.context;

import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import xmleditor.controller.ControllerFile;
import xmleditor.dialogs.options.misc.OptionsContent;
import xmleditor.dialogs.util.DialogOptionsController;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.tree.FileTreeManager;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.FxUtil;
import xmleditor.xml.XmlTypeUtils;

public class ContextMenuTree {
	
	private ObjectMaster om; 
	
	private ContextMenu menu = new ContextMenu();
	
	public ContextMenuTree(ObjectMaster om) {
		this.om = om;
		
		init();
		initActions();
		initLang();
	}
	
	public ContextMenu getMenu() {
		return menu;
	}
	
	/**
	 * Recomputes which items are enabled. Namespace editing needs exactly one selected node and
	 * that node must be an element; every other selection-based item only needs a non-empty
	 * selection.
	 */
	public void onShow() {
		
		boolean multipleSelection = om.hasMultipleSelection();
		
		// Starts as allowed and is switched off by each failing check. For example, two selected
		// elements fail the multiple-selection check, one selected text node fails the element
		// check, and an empty selection fails the last check even though the loop has nothing to
		// test.
		boolean canEditNamespaces = true;
		if (multipleSelection)
			canEditNamespaces = false;
		
		List<FileTreeNode> treeNodes = om.getSelectedTreeNodes();		
		boolean hasSelection = !treeNodes.isEmpty(); 
		
		for (FileTreeNode treeNode: treeNodes) {
			if (!XmlTypeUtils.isElement(treeNode))
				canEditNamespaces = false;
		}

		if (!hasSelection)
			canEditNamespaces = false;
		
		menuItemEditNamespaces.setDisable(!canEditNamespaces);
		
		// The tree-config item is left enabled in every case. The modify submenu itself stays
		// enabled, but each of its entries is switched on or off here.
		menuItemNew.setDisable(!hasSelection);
		menuItemInsert.setDisable(!hasSelection);
		menuItemCut.setDisable(!hasSelection);
		menuItemCopy.setDisable(!hasSelection);
		menuItemPaste.setDisable(!hasSelection);
		menuItemDelete.setDisable(!hasSelection);
		menuItemDuplicateAtEnd.setDisable(!hasSelection);
		menuItemDuplicateInsert.setDisable(!hasSelection);
		menuItemSelectInText.setDisable(!hasSelection);
		menuItemTerminateNode.setDisable(!hasSelection);
		menuItemEncloseInNewNode.setDisable(!hasSelection);		
		menuItemClearContent.setDisable(!hasSelection);		
		menuItemComment.setDisable(!hasSelection);
		menuItemUncomment.setDisable(!hasSelection);
		
	}
	
	/**
	 * Field initializers run before the constructor body, so these items already exist when init,
	 * initLang and initActions use them.
	 */
	private Menu menuModify = new Menu();
	
	private MenuItem menuItemNew = new MenuItem();
	private MenuItem menuItemInsert = new MenuItem();
	private MenuItem menuItemCut = new MenuItem();		
	private MenuItem menuItemCopy = new MenuItem();		
	private MenuItem menuItemPaste = new MenuItem();
	
	private MenuItem menuItemDelete = new MenuItem();
	
	private MenuItem menuItemDuplicateAtEnd = new MenuItem();
	private MenuItem menuItemDuplicateInsert = new MenuItem();
	
	private MenuItem menuItemEditNamespaces = new MenuItem();
	
	private MenuItem menuItemSelectInText = new MenuItem();
	private MenuItem menuItemTreeConfig = new MenuItem();
	private MenuItem menuItemTerminateNode = new MenuItem();
	private MenuItem menuItemEncloseInNewNode = new MenuItem();
	private MenuItem menuItemClearContent = new MenuItem();
	
	private MenuItem menuItemComment = new MenuItem();
	private MenuItem menuItemUncomment = new MenuItem();
	
	

	/**
	 * Puts the items in their menu order and places the terminate, enclose, comment, uncomment and
	 * clear entries in the modify submenu, with separators between the groups.
	 */
	private void init() {
		
		ObservableList <MenuItem> items = menu.getItems();
		
		ObservableList <MenuItem> itemsModify = menuModify.getItems();
		
		itemsModify.add(menuItemTerminateNode);
		itemsModify.add(menuItemEncloseInNewNode);
		itemsModify.add(new SeparatorMenuItem());
		itemsModify.add(menuItemComment);
		itemsModify.add(menuItemUncomment);
		itemsModify.add(new SeparatorMenuItem());
		itemsModify.add(menuItemClearContent);
		
		items.add(menuItemNew);
		items.add(menuItemInsert);
		
		items.add(new SeparatorMenuItem());
		
		items.add(menuItemCut);
		items.add(menuItemCopy);
		items.add(menuItemPaste);
		
		items.add(menuItemDelete);
		
		items.add(new SeparatorMenuItem());
		
		items.add(menuItemDuplicateAtEnd);
		items.add(menuItemDuplicateInsert);
		
		
		items.add(menuModify);
		
		items.add(new SeparatorMenuItem());
		
		items.add(menuItemEditNamespaces);
		
		items.add(menuItemTreeConfig);
		
		items.add(new SeparatorMenuItem());
		items.add(menuItemSelectInText);
		
		// Only some items get icons; the rest show text only.
		FxUtil.setIcon(menuItemNew, "_add_node.gif");
		FxUtil.setIcon(menuItemInsert, "_add_node.gif");
		FxUtil.setIcon(menuItemCopy, "_copy.png");
		FxUtil.setIcon(menuItemPaste, "_paste.gif");
		FxUtil.setIcon(menuItemDelete, "_trash.gif");
		
		
		FxUtil.setIcon(menuItemClearContent, "img/paintbrush.png");
		

		FxUtil.setIcon(menuItemSelectInText, "img/refresh2.png");
		
	}
	

	private void initLang() {
		
		menuItemNew.setText(L.get("ADD_ELEMENT"));
		menuItemInsert.setText(L.get("INSERT_ELEMENT"));
		
		menuItemCut.setText(L.get("CUT"));		
		menuItemCopy.setText(L.get("COPY"));		
		menuItemPaste.setText(L.get("PASTE"));
		menuItemDelete.setText(L.get("DELETE"));
		menuItemDuplicateAtEnd.setText(L.get("DUPLICATE_END"));
		menuItemDuplicateInsert.setText(L.get("DUPLICATE_AFTER"));
		
		menuModify.setText(L.get("MODIFY_ELEMENT") + "...");
		
		menuItemTerminateNode.setText(L.get("TERMINATE_NODE"));				
		menuItemComment.setText(L.get("TO_COMMENT"));				
		menuItemUncomment.setText(L.get("UNCOMMENT"));				
		menuItemEncloseInNewNode.setText(L.get("ENCLODE_IN_NODE"));		
		menuItemClearContent.setText(L.get("CLEAR_CONTENTS"));		
		
		
		// These four labels replace the ones set just above, so this block has to stay after the
		// defaults.
		if (!App.validLicense) {
			
			menuItemTerminateNode.setText(L.get("TERMINATE_NODE_UNREGISTERED"));				
			menuItemComment.setText(L.get("TO_COMMENT_UNREGISTERED"));				
			menuItemUncomment.setText(L.get("UNCOMMENT_UNREGISTERED"));				
			menuItemEncloseInNewNode.setText(L.get("ENCLODE_IN_NODE_UNREGISTERED"));		
			
		}
		
		
		menuItemEditNamespaces.setText(L.get("MANAGE_NAMESPACES")+ "...");				
		menuItemTreeConfig.setText(L.get("CONTEXTMENU_TREE_CONFIG"));
		
		menuItemSelectInText.setText(L.get("SELECT_IN_XML_CODE"));
	}
	
	private void initActions() {

		// The selection is read before resetSelection runs, and a new element is added relative to
		// those nodes with InsertMode.END.
		menuItemNew.setOnAction((e) -> {
			XmlUtilsCommon.NODE_TYPE nodeType = XmlUtilsCommon.NODE_TYPE.ELEMENT;
			
			List<FileTreeNode> treeNodes = om.getSelectedTreeNodes();
			
			om.treeSelect.resetSelection();
			
			om.getFileTreeManager().addObjects(treeNodes, nodeType, null, null, FileTreeManager.InsertMode.END, true);
		});
		
		// Same as the handler above but with InsertMode.BEFORE.
		menuItemInsert.setOnAction((e) -> {
			XmlUtilsCommon.NODE_TYPE nodeType = XmlUtilsCommon.NODE_TYPE.ELEMENT;
			
			List<FileTreeNode> treeNodes = om.getSelectedTreeNodes();
			
			om.treeSelect.resetSelection();
			
			om.getFileTreeManager().addObjects(treeNodes, nodeType, null, null, FileTreeManager.InsertMode.BEFORE, true);
		});
		
		// Cut is copy followed by delete; copying first takes the nodes while they still exist.
		menuItemCut.setOnAction((e) -> {
			om.treeActions.doCopy();
			om.treeActions.doDelete();
		});
		menuItemCopy.setOnAction((e) -> om.treeActions.doCopy());		
		menuItemPaste.setOnAction((e) -> om.treeActions.doPaste());
		
		menuItemDelete.setOnAction((e) -> om.treeActions.doDelete());
		// The two duplicate items differ only in insert mode: END, or BEHIND for the item labelled
		// as duplicating after.
		menuItemDuplicateAtEnd.setOnAction((e) -> om.treeActions.duplicateSelected(FileTreeManager.InsertMode.END));
		menuItemDuplicateInsert.setOnAction((e) -> om.treeActions.duplicateSelected(FileTreeManager.InsertMode.BEHIND));
		
		// Uses the om of the file ControllerFile reports as selected, not this menu's own om.
		menuItemEditNamespaces.setOnAction((e) -> ControllerFile.showEditNamespacesDialog(ControllerFile.getSelected().om()));
		
		menuItemTreeConfig.setOnAction((e) -> 	DialogOptionsController.showOptionsDialog(OptionsContent.OptionsPage.Tree));
				
		// When no code view is open, this only opens it, passing true, and selects nothing. The
		// tree selection is marked in the text only when a code view already exists.
		menuItemSelectInText.setOnAction((e) -> {
			
			if (!om.fileView.hasCode()) {
				om.fileView.openCode(true);				
			}
			else {
				om.paneTree.selectInTextedit();
			}
		});
		
		// These handlers act on the selection held by om.treeActions, and their enabled state
		// comes from the same non-empty check in onShow.
		menuItemTerminateNode.setOnAction((e) -> om.treeActions.doTerminateNode());
		menuItemEncloseInNewNode.setOnAction((e) -> om.treeActions.doEnclose());
		menuItemComment.setOnAction((e) -> om.treeActions.doMakeComment());
		menuItemUncomment.setOnAction((e) -> om.treeActions.doMakeUnComment());
		menuItemClearContent.setOnAction((e) -> om.treeActions.doClearContents());
		
	}
	
}
