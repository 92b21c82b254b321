/*
 * Clears values in a tree node's content and all its descendants, and removes a child tree node
 * found by its JDOM content. Both methods walk the tree nodes' children rather than the JDOM
 * element's children.
 */
package xmleditor.xml;

import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;

import xml.LogHandler;

import xmleditor.tree.FileTreeNode;

public class XmlUpdateUtils
{

	/**
	 * Depth-first: sets the node's value to null and, for an element, every attribute value too,
	 * then recurses into each child tree node. The tree and attributes stay in place and only
	 * their values are emptied.
	 */
	public static void clearContent(FileTreeNode treeNode)
	{
		// Clear content
		Content content = treeNode.getNode();
		XmlUtilsCommon.setValue(content, null);

		if (EditorXmlUtils.isElement(content))
		{
			Element element = (Element) content;
			List<Attribute> attributes = element.getAttributes();
			for (Attribute attribute : attributes)
			{
				// Clear attr value
				XmlUtilsCommon.setValue(attribute, null);
			}
		}
		// Clear the content of all child tree nodes recursively
		for (int i = 0; i < treeNode.getChildCount(); i++)
		{
			FileTreeNode child = treeNode.getChildAt(i);
			clearContent(child);
		}
	}

	/**
	 * Removes only the first tree child whose content equals child, then stops. Children with null
	 * content are logged and skipped, and when nothing matches the tree is left unchanged.
	 */
	private static void removeChild(FileTreeNode treeNode, Content child)
	{
		for (int i = 0; i < treeNode.getChildCount(); i++)
		{
			Content node = treeNode.getChildAt(i).getNode();
			if (node == null)
			{
				LogHandler.warn("XmlUtils.removeChild(): node is null for TreeNode");
			} else if (node.equals(child))
			{
				treeNode.remove(i);
				return;
			}
		}
	}

}
