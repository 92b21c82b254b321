/*
 * Static helpers that walk a JavaFX TreeItem hierarchy of FileTreeNode values depth-first, either
 * marking every node for re-rendering or clearing every selection flag. Children are reached
 * through getChildren and each TreeItem's value, and a null node ends that branch.
 */
package xmleditor.tree;

import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;

/**
 * Allows to set node dirty recursively etc.
 */
public class FileTreeManagerUtil {


  /**
   * Does nothing when the manager has no root node yet.
   */
  public static void setRenderDirtyAll(FileTreeManager manager) {
    FileTreeNode root = manager.getRootTreeNode();
    if (root == null) {
      return ;
    }
    setRenderDirtyRec(root);
  }


  public static void deselectAll(FileTreeNode treeNode) {
    if (treeNode == null) {
      return;
    }
    treeNode.setSelected(false);
    ObservableList<TreeItem<FileTreeNode>> children = treeNode.getChildren();
    for (TreeItem<FileTreeNode> treeItem : children) {
      deselectAll(treeItem.getValue());
    }
  }


  private static void setRenderDirtyRec(FileTreeNode treeNode) {
    if (treeNode == null) {
      return ;
    }
    treeNode.setRenderDirty(true);
    ObservableList<TreeItem<FileTreeNode>> children = treeNode.getChildren();
    for (TreeItem<FileTreeNode> treeItem : children) {
      setRenderDirtyRec(treeItem.getValue());
    }
  }

}
