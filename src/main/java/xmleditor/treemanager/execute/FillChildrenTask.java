/*
 * Pairs one tree node to refill with its optional edit hint; both fields start null.
 */
package xmleditor.treemanager.execute;

import xmleditor.tree.FileTreeManagerBackend;
import xmleditor.tree.FileTreeNode;

public class FillChildrenTask {
    public FileTreeNode treeNode = null;
    public FileTreeManagerBackend.TreeEditHint hint = null;
}
