/*
 * Contract for tree selection: selecting tree nodes or document content, singly or as lists with
 * an expand or scroll option, resetting the selection, and asking whether a node is selected.
 */
package xmleditor.treeui;

import java.util.List;

import org.jdom2.Content;

import xmleditor.tree.FileTreeNode;

public interface ITreeSelect {

    // old methods, could be used for the editor
    @Deprecated
    public void selectTreeNodeAfterUpdateTree(FileTreeNode treeNode);
    
    public void selectTreeNodes(List<FileTreeNode> treeNodes, boolean expand);
    
    public void selectTreeNode(FileTreeNode treeNode);
    
    public void resetSelection();
    
    public void selectNodes(List<Content> selection, boolean scrollToVisible);
    
    public void selectNode(Content node);

    public boolean isSelected(FileTreeNode node);
}
