/*
 * Contract for expanding the tree, either along one path or for a list of nodes.
 */
package xmleditor.treeui;

import java.util.List;

import xmleditor.controls.FileTreePath;
import xmleditor.tree.FileTreeNode;

public interface ITreeExpand {
    
    public void expandPath(FileTreePath path);
    
    public void expand(final List<FileTreeNode> selNodes);
}
