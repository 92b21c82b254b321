/*
 * Carries out editing commands on the nodes currently selected in the XML tree. The constructor
 * registers the instance on the ObjectMaster; every command reads the selection afresh. Most
 * commands first check a condition on the selection, such as non-empty, not nested, sharing one
 * parent or consisting only of comments, and show an information dialog and stop when it fails.
 * The actual change is then delegated to the file tree manager or to the copy, paste and delete
 * helper.
 */
package xmleditor.actions;

import com.obtavio.misc.ListUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.jdom2.Content;

import xml.LogHandler;

import xmleditor.dialogs.Message;
import xmleditor.dialogs.MessageEditor;
import xmleditor.file.ObjectMaster;
import xmleditor.files.ObjectMasterFrame;
import xmleditor.lang.L;
import xmleditor.misc.UtilsCopyPasteDelete;
import xmleditor.tree.FileTreeManager;
import xmleditor.tree.FileTreeNode;
import xmleditor.tree.FileTreeNodeSorter;
import xmleditor.xml.XmlCheckUtils;
import xmleditor.xml.XmlFindUtils;
import xmleditor.xml.XmlGetUtils;
import xmleditor.xml.XmlHierarchyUtils;

public class TreeActions {
	private ObjectMaster om;

	public TreeActions(ObjectMaster om) {
		// Registers itself as om.treeActions, so a second instance replaces the first on the same
		// ObjectMaster.
		this.om = om;
		this.om.treeActions = this;
	}

	public void doCopy() {
		List<FileTreeNode> treeNodes = om.getSelectedTreeNodes();
		// The list is sorted in place with FileTreeNodeSorter, so the copy follows that order
		// instead of the order of selection.
		Collections.sort(treeNodes, new FileTreeNodeSorter());
		try {
			om.paneAdjustCopyPaste.doCopy(treeNodes);
		} catch (IOException e) {
			Message.showError(L.get("COPY_FAILED"), L.get("COPY_FAILED_TITLE"));
		}
	}
	public void doDelete() {
		List<FileTreeNode> treeNodes = om.getSelectedTreeNodes();
		if(treeNodes.isEmpty()) {
			return;
		}

		FileTreeNode first = ListUtils.getFirst(treeNodes);
		// The sibling is looked up before the deletion, while the first node is still in the
		// document, so the selection can move to it afterwards.
		Content siblingContentFirst = XmlFindUtils.getSiblingContent(first);

		// clear the selection before deleting, then select the sibling of the first deleted node
		om.treeSelect.resetSelection();

		UtilsCopyPasteDelete.doDelete(om, treeNodes);
		om.treeSelect.selectNode(siblingContentFirst);
	}
	public void doPaste() {
		List<FileTreeNode> treeNodes = om.getSelectedTreeNodes();
		if(treeNodes.isEmpty()) {
			return;
		}

		ObjectMasterFrame.incLicenseAccount(ObjectMasterFrame.FILE_OPERATION);
		try {
			UtilsCopyPasteDelete.doPaste(om, treeNodes, null);
		} catch (IOException ex) {
			Message.showError(L.get("PASTE_FAILED"), L.get("PASTE_FAILED_TITLE"));
			// Besides the error dialog, the exception is logged as a warning.
			LogHandler.warn("paste failed", ex);
		}
	}
	
	public void duplicateSelected(FileTreeManager.InsertMode mode) {
		List<FileTreeNode> treeNodes = om.getSelectedTreeNodes();
		if(treeNodes.isEmpty()) {
			return;
		}
		if(treeNodes.size()>1) {
			// With more than one node a confirmation is needed first; a false result aborts the
			// whole command.
			boolean duplicateMulti = Message.showConfirmYesNoCancelIsYes(L.get("DUPLICATE_MULTI_CONFIRM", treeNodes.size()), null, L.get("DUPLICATE_MULTI_TITLE"));
			if(!duplicateMulti) {
				return;
			}
		}

		Collections.sort(treeNodes, new FileTreeNodeSorter());
		
		// After sorting, the last node's next valid sibling is the insertion anchor, so copies go
		// after the whole block; when mode.isEnd() the anchor is null instead.
		FileTreeNode nextSibling = XmlFindUtils.getNextValidSibling(treeNodes.get(treeNodes.size()-1));
		
		if(mode.isEnd()) {
			nextSibling = null;
		}

		for(FileTreeNode treeNode : treeNodes) {
			om.getFileTreeManager().duplicateNode(treeNode, nextSibling, false);
		}
		// applyResults runs once after all nodes have been duplicated.
		om.getFileTreeManager().applyResults(true);
	}

	public void doTerminateNode() {
		// A nested selection shows a message and aborts the command for all nodes.
		boolean nested = isSelectionNestedWithDialog();
		if(nested) {
    		return;
    	}
		List<FileTreeNode> selected = om.getSelectedTreeNodes();
		for(FileTreeNode curr : selected) {
			List<FileTreeNode> children = XmlGetUtils.getValidChildren(curr, om);
			// A node without valid children gets its own message and is skipped; the others are
			// still handled, and the GUI update runs once after the loop.
			if(children.isEmpty()) {
				Message.showInformation(L.get("HAS_NO_CHILDREN"), L.get("HAS_NO_CHILDREN_TITLE"));
				continue;
			}
			om.getFileTreeManager().handleTerminateNode(curr);
		}
		om.getFileTreeManager().updateGuiAfterTreeChange();
	}
	private boolean isSelectionNestedWithDialog() {
		List<FileTreeNode> selected = om.getSelectedTreeNodes();
		boolean isNestedSelection = XmlHierarchyUtils.isNestedSelection(selected);
		if(isNestedSelection) {
			Message.showInformation(L.get("IS_NESTED_SELECTION"), L.get("IS_NESTED_SELECTION_TITLE"));
			return true;
		}
		return false;
	}

	public void doEnclose() {
		List<FileTreeNode> selected = om.getSelectedTreeNodes();
		// Enclosing requires every selected node to share one parent.
		boolean one = XmlHierarchyUtils.areChildrenOfOneParent(selected);
		if(!one) {
			Message.showInformation(L.get("NOT_ONE_PARENT"), L.get("NOT_ONE_PARENT_TITLE"));
			return;
		}

		String entered = MessageEditor.showInputDialog(L.get("ENTER_NAME_OF_NEW_NODE_TITLE"), null, L.get("ENTER_NAME_OF_NEW_NODE"), null);
		// A null input leaves the tree untouched; any other string, even an empty one, becomes the
		// name of the new node.
		if(entered != null) {
			om.getFileTreeManager().handleEncloseInNewNode(selected, entered);
		}
	}

	public void doMakeComment() {
		List<FileTreeNode> selected = om.getSelectedTreeNodes();
		boolean one = XmlHierarchyUtils.areChildrenOfOneParent(selected);
		if(!one) {
			Message.showInformation(L.get("NOT_ONE_PARENT"), L.get("NOT_ONE_PARENT_TITLE"));
			return;
		}


		boolean asBlocks = false;
		// The question about blocks is only asked for several nodes; a single node is always
		// handled with asBlocks false.
		if(selected.size()>1) {
			boolean yes = Message.showConfirmDialogYesNo(L.get("HANDLE_IN_BLOCKS"), null, L.get("HANDLE_IN_BLOCKS_TITLE"));
			if(yes) {
				asBlocks = true;
			}
		}
		try {
			om.getFileTreeManager().handleComment(selected, asBlocks);
		} catch (IOException ex) {
			// A failure here is only logged and not shown to the user.
			LogHandler.error(ex);
		}
	}
	public void doMakeUnComment() {
		List<FileTreeNode> selected = om.getSelectedTreeNodes();
		// Uncommenting needs every selected node to be a comment node.
		boolean ok = XmlCheckUtils.allNodesHaveType(selected, XmlUtilsCommon.NODE_TYPE.COMMENT);
		if(!ok) {
			Message.showInformation(L.get("CAN_ONLY_USE_COMMENTS"), L.get("CAN_ONLY_USE_COMMENTS_TITLE"));
			return;
		}

		String error = om.getFileTreeManager().handleUncomment(selected);
		// A non-null result is error text from the manager and is shown inside the message.
		if(error != null) {
			Message.showInformation(L.get("COMMENT_NO_VALID_XML_CODE", error), L.get("XML_CODE_HAS_ERROR_TITLE"));
		}
	}

	public void doClearContents() {
		List<FileTreeNode> selected = om.getSelectedTreeNodes();
		// No check is made here; the selection is passed on as it is, even when empty.
		om.getFileTreeManager().clearContents(selected);
	}
}
