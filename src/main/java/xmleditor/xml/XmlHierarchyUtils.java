package xmleditor.xml;

import java.util.List;
import java.util.Objects;

import xmleditor.dialogs.Message;
import xmleditor.lang.L;
import xmleditor.misc.HashtableExt;
import xmleditor.tree.FileTreeNode;

/**
 * Ancestry and same-parent checks on selections and index paths.
 */
public class XmlHierarchyUtils
{

	/**
	 * Returns true if ancestorPath is really the ancestor of descendantPath. The descendant path is given by the indices in childIndices. E.g. {1, 2} means,
	 * that the descendant is at second place in the children list, and the element at this location has the third place in its children list. All indices
	 * of ancestorPath must be equal to the corresponding indices in descendant path. The size of ancestor path is smaller or equal than the size of
	 * descendant path.
	 *
	 * @param ancestor   contains the ancestor path
	 * @param descendant descendant indices
	 * @return true if ancestorPath is really the ancestor of descendantPath
	 */
	public static boolean isAncestorOf(HashtableExt ancestor, HashtableExt descendant)
	{
		// Expects descendant to have at least as many entries as ancestor; otherwise getKey may
		// fail. An empty ancestor is an ancestor of everything.
		for (int i = 0; i < ancestor.size(); i++)
		{
			if (!ancestor.getKey(i).equals(descendant.getKey(i))) return false;
			// Values are compared by value, so equal numbers held in different objects count as
			// equal.
			if (!Objects.equals(ancestor.getValue(i), descendant.getValue(i))) return false;
		}
		return true;
	}

	/**
	 * Checks if all treeNodes given as parameter are children of the same parent. If not, an information message is shown and false is returned.
	 *
	 * @param treeNodes are tree nodes for which the check has to be performed
	 * @return true if all tree nodes have the same parent
	 */
	public static boolean areChildrenOfOneParentForCopy(List<FileTreeNode> treeNodes)
	{
		FileTreeNode parent = null;

		for (int i = 0; i < treeNodes.size(); i++)
		{
			if (parent == null)
			{
				// The first node's parent is the reference; a node with a null parent further on
				// throws a NullPointerException.
				parent = (FileTreeNode) treeNodes.get(i).getParent();
			}
			else
			{
				if (!treeNodes.get(i).getParent().equals(parent))
				{
					// Shows a message to the user as a side effect before returning false.
					Message.showInformation(L.get("COPY_FULL_PATH_INFOTEXT"), L.get("COPY_FAILED"));
					return false;
				}
			}
		}

		return true;
	}


	/**
	 * Checks if all treeNodes given as parameter are children of the same parent.
	 *
	 * @param treeNodes are tree nodes for which the check has to be performed
	 * @return true if all tree nodes have the same parent
	 */
	public static boolean areChildrenOfOneParent(List<FileTreeNode> treeNodes)
	{
		FileTreeNode parent = null;

		for (int i = 0; i < treeNodes.size(); i++)
		{
			FileTreeNode curr = treeNodes.get(i);
			if (parent == null)
			{
				parent = (FileTreeNode) curr.getParent();
				continue;
			}
			// A null parent after the first node counts as a different parent; if the first node
			// has no parent, the reference is taken again from the next node.
			if (curr.getParent() == null) return false;
			if (!curr.getParent().equals(parent)) return false;
		}

		return true;
	}

	public static boolean isNestedSelection(List<FileTreeNode> treeNodes)
	{
		// Checks every ordered pair, so the cost grows quadratically with the size of the
		// selection.
		for (FileTreeNode treeNode : treeNodes)
		{
			for (FileTreeNode otherNode : treeNodes)
			{
				if (treeNode == otherNode) continue;
				boolean isAncestor = treeNode.isNodeAncestor(otherNode);
				if (isAncestor) return true;
			}
		}

		return false;
	}

	/**
	 * Get the number of steps of the XPath, treating '//' like '/'.
	 *
	 * @param path the XPath to analyze
	 * @return the number of path parts
	 */
	public static int getXPathDepth(String path)
	{
		// Drops a leading "//" so the split does not give empty leading parts; for example
		// "//a//b/c" becomes "a/b/c", which gives 3.
		if (path.startsWith("//"))
		{
			path = path.substring(2, path.length());
		}

		path = path.replace("//", "/");
		// A path with a single leading "/" still gives an empty first part, so "/a/b" gives 3.
		String parts[] = path.split("/");

		return parts.length;
	}


}
