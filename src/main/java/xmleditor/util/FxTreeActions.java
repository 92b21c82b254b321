/*
 * Starts in-place editing of one tree item on a tree that is otherwise kept non-editable.
 */
package xmleditor.util;

import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

import xml.LogHandler;

import xmleditor.tree.FileTreeNode;

public class FxTreeActions {
	public static void triggerEdit(TreeView<FileTreeNode> treeView, TreeItem<FileTreeNode> treeItem) {

		treeView.setEditable(true);
		try {
			// Cancels any edit in progress first, so the following call starts a fresh edit on the
			// requested item; the finally block makes the tree non-editable again even when
			// editing fails.
			treeView.edit(null);
			treeView.edit(treeItem);
		} catch (Exception e) {
			LogHandler.warn("Failed to trigger editing in tree", e);
		} finally {
			treeView.setEditable(false);
		}
	}
}
