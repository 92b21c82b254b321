package xmleditor.xml;

import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.List;

import xmleditor.tree.FileTreeNode;

/**
 * Checks on the node types of a tree selection.
 */
public class XmlCheckUtils
{

	/**
	 * Returns true if all nodes in the list correspond to a specific type
	 *
	 * @param treeNodes are the nodes of all nodes to check their types
	 * @param nodeType  is the node type to check for
	 * @return true if all nodes in the list correspond to a specific type
	 */
	public static boolean allNodesHaveType(List<FileTreeNode> treeNodes, XmlUtilsCommon.NODE_TYPE nodeType)
	{
		// An empty list yields true, since no node contradicts the type.
		for (FileTreeNode treeNode : treeNodes)
		{
			if (XmlUtilsCommon.getNodeType(treeNode.getNode()) != nodeType) return false;
		}
		return true;
	}


}
