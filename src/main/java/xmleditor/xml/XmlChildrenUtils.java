package xmleditor.xml;

import org.jdom2.Element;

import xmleditor.tree.FileTreeNode;

/**
 * Helpers that inspect the element children of a tree node.
 */
public class XmlChildrenUtils
{

	// ============================================================================================
	// Checking Children
	// ============================================================================================

	/**
	 * Checks if the current node has element children. If the node has at least one element child then true is returned.
	 *
	 * @param start is the tree node to check
	 * @return true if the current node has element children, otherwise returns false
	 */
	public static boolean hasElementChildren(FileTreeNode start)
	{
		if (EditorXmlUtils.isElement(start.getNode()))
		{
			Element element = (Element) start.getNode();
			// Looks at JDOM element children only; text, comments and PIs do not count, and
			// undo-excluded nodes are not filtered out.
			return element.getChildren().size() > 0;
		}
		return false;
	}
}
