package xmleditor.xml;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TreeItem;

import xmleditor.file.ObjectMaster;
import xmleditor.tree.FileTreeNode;

/**
 * Access to the children of a tree node, with or without undo filtering.
 */
public class XmlGetUtils
{

	/**
	 * Returns the children of the current tree node which are not excluded by the undo manager.
	 *
	 * @param treeNode is the tree node from which to add the children.
	 * @return the list of children found.
	 */
	public static List<FileTreeNode> getValidChildren(FileTreeNode treeNode, ObjectMaster om)
	{
		ArrayList<FileTreeNode> treeNodesFound = new ArrayList<FileTreeNode>();

		for (TreeItem<FileTreeNode> child : treeNode.getChildren())
		{
			FileTreeNode childNode = child.getValue();
			// Nodes the undo manager excludes still sit in the tree but must not count as children
			// for lookups or indices.
			if (om.getFileTreeManager().getUndoManager().isExcluded(childNode.getNode())) continue; // Ignore, we do not count undo nodes
			treeNodesFound.add(childNode);
		}

		return treeNodesFound;
	}

	/**
	 * Returns all children of the current tree node without any filtering.
	 *
	 * @param treeNode is the tree node from which to add the children.
	 * @return the list of children found.
	 */
	private static ArrayList<FileTreeNode> getAllChildren(FileTreeNode treeNode)
	{
		// Unlike getValidChildren, undo-excluded nodes are included.
		ArrayList<FileTreeNode> treeNodesFound = new ArrayList<FileTreeNode>();

		for (TreeItem<FileTreeNode> child : treeNode.getChildren())
		{
			FileTreeNode childNode = child.getValue();
			treeNodesFound.add(childNode);
		}

		return treeNodesFound;
	}



	public static FileTreeNode getFirstChild(ObjectMaster om, FileTreeNode parent, String childName)
	{
		List<FileTreeNode> children = getValidChildren(parent, om);
		for (FileTreeNode child : children)
		{
			// Matches the full name including the namespace prefix, e.g. "ns:item" does not match
			// "item".
			if (childName.equals(XmlNameUtils.getNodeName(child.getNode()))) return child;
		}
		return null;
	}


}
