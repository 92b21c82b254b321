package xmleditor.xml;

import com.obtavio.consumer.Global;
import com.obtavio.misc.EqualsUtil;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.scene.control.TreeItem;

import org.jdom2.Content;
import org.jdom2.Element;

import xml.LogHandler;

import xmleditor.file.ObjectMaster;
import xmleditor.tree.FileTreeNode;

/**
 * Lookup of tree nodes by path, by JDOM node, and by sibling position.
 */
public class XmlFindUtils
{


	// ============================================================================================
	// Finding a Node
	// ============================================================================================

	/**
	 * Returns the first TreeNode object resulting from a path
	 * <p/>
	 *
	 * @param start the start of the search and represents also the start of the relative part of the given path.
	 * @param path  the path which will be used.
	 * @return the TreeNode object found or null.
	 */
	public static FileTreeNode findTreeNode(FileTreeNode start, PathSteps path, ObjectMaster om)
	{
		FileTreeNode currTreeNode = start;

		// Each step either goes up to the parent or picks the step.index-th matching child
		// (0-based) among children not excluded by the undo manager.
		for (int i = 0; i < path.size(); i++)
		{
			PathSteps.PathStep step = path.getInst(i);
			String stepStr = step.name;
			if (PathSteps.isParentStep(stepStr))
			{
				currTreeNode = currTreeNode.getParentInst();
				if (currTreeNode == null) return null;
				continue;
			}

			XmlUtilsCommon.NODE_TYPE nodeType = Global.appSpecific.getNodeTypeFromStringAll(stepStr);
			// Starts at -1 so the first match becomes index 0.
			int countNameEquals = -1;

			List<FileTreeNode> children = XmlGetUtils.getValidChildren(currTreeNode, om);

			// Find the correct next node until it is found or all children are processed
			currTreeNode = null;
			for (FileTreeNode child : children)
			{
				String name = XmlNameUtils.getNodeName(child.getNode());

				// Steps without a type and PI steps are compared by name
				if (nodeType == null || nodeType == XmlUtilsCommon.NODE_TYPE.PI)
				{
					if (EqualsUtil.isEqual(name, stepStr))
					{
						countNameEquals++;
						if (step.index == countNameEquals)
						{
							currTreeNode = child;
							break;
						}
					}
				}

				// Keeps name-matched steps out of the type comparison below, which would otherwise
				// count them a second time.
				if (nodeType == null || nodeType == XmlUtilsCommon.NODE_TYPE.PI) continue;

				XmlUtilsCommon.NODE_TYPE childNodeType = Global.appSpecific.getNodeTypeFromStringAll(name);
				if (nodeType != childNodeType) continue;

				countNameEquals++;
				if (step.index == countNameEquals)
				{
					currTreeNode = child;
					break;
				}


			}

			if (currTreeNode == null) return null;
		}

		return currTreeNode;
	}

	/**
	 * Returns a list of all tree nodes found. This is not performance optimized.
	 *
	 * @return a list of all tree nodes found.
	 */
	public static List<FileTreeNode> findTreeNodesAll(FileTreeNode start, PathSteps path, ObjectMaster om)
	{
		List<FileTreeNode> result = new ArrayList<FileTreeNode>();
		findTreeNodesAll(result, start, path, om, 0);
		return result;
	}

	private static void findTreeNodesAll(List<FileTreeNode> result, FileTreeNode currTreeNode, PathSteps steps, ObjectMaster om, int level)
	{
		List<FileTreeNode> children = XmlGetUtils.getValidChildren(currTreeNode, om);
		int depth = steps.size();

		// Recursion ends after the last step; only children matching the final step are collected.
		if (level >= depth)
		{
			return;
		}

		for (FileTreeNode child : children)
		{
			String name = XmlNameUtils.getNodeName(child.getNode());
			// Every match at each level is followed, so all nodes reached by the names are
			// returned, not only the first; the step index is ignored here.
			String expectedName = steps.get(level).getFirst();
			if (name.equals(expectedName))
			{
				if (depth - 1 == level)
				{
					result.add(child);
				}
				else
				{
					findTreeNodesAll(result, child, steps, om, level + 1);
				}
			}
		}

	}


	/**
	 * Find the first tree node element which references the jdom node given as parameter. This treenode is derived from the treenode given as parameter. All
	 * children of the given treenode are searched.
	 *
	 * @param treeNode is the treeNode from which down the search tree will continue.
	 * @param node     is the node to search in all children
	 * @return the first treenode element in all children of the given treenode element with which the search began. Can return also null, if nothing is
	 * found.
	 */
	public static FileTreeNode findJTreeNode(FileTreeNode treeNode, Content node)
	{
		if (node == null) return null;

		// The start node itself is checked first, before its descendants.
		if (treeNode.getNode().equals(node)) return treeNode;

		return findTreeNodeInChildren(treeNode, node);
	}

	/**
	 * Helper method to find the first treenode element in children which references the jdom node given as parameter. This treenode is derived from the
	 * treenode given as parameter. All children of the given treenode are searched.
	 *
	 * @param treeNode is the treeNode from which down the search tree will continue.
	 * @param node     is the node to search in all children
	 * @return the first treenode element in all children of the given treenode element with which the search began. Can return also null, if nothing is
	 * found.
	 */
	private static FileTreeNode findTreeNodeInChildren(FileTreeNode treeNode, Content node)
	{
		int childCount = treeNode.getChildCount();
		// Depth-first and pre-order, so the first match in document order is returned;
		// undo-excluded nodes are searched as well.
		for (int i = 0; i < childCount; i++)
		{
			FileTreeNode child = (FileTreeNode) treeNode.getChildAt(i);
			if (child.getNode().equals(node))
			{
				return child;
			}
			else
			{
				FileTreeNode found = findTreeNodeInChildren(child, node);
				if (found != null) return found;
			}
		}
		return null;
	}


	/**
	 * Find all treenode elements in the given treenode and its descendants which reference the jdom nodes given as parameter. Nodes that are found are
	 * removed from the List 'contents', so afterwards it only holds the nodes that were not found.
	 *
	 * @param treeNode     is the treeNode from which down the search tree will continue.
	 * @param contents     is the list of the nodes to search in all children.
	 * @param treeNodeList is a target list with treenode elements which will be appended. Can be null.
	 * @return the target list with the treenode elements found.
	 */
	public static List<FileTreeNode> findTreeNodes(FileTreeNode treeNode, List<Content> contents, List<FileTreeNode> treeNodeList)
	{
		if (treeNodeList == null) treeNodeList = new ArrayList<FileTreeNode>();

		Content content = treeNode.getNode();
		if (contents.contains(content))
		{
			treeNodeList.add(treeNode);
			// Removing found nodes lets a caller see afterwards which contents had no tree node; a
			// node present twice in the list is removed only once.
			contents.remove(content);
		}

		findTreeNodeInChildren(treeNode, contents, treeNodeList);
		return treeNodeList;
	}

	/**
	 * Helper method to find all treenode elements in children (all descendants) which references the jdom nodes given as parameter. If a node is found in
	 * the descendants, it is added to the treeNodeList and deleted from the List 'contents'
	 *
	 * @param treeNode     is the treeNode from which down the search tree will continue.
	 * @param contents     is the list of the nodes for which the appropriate treenodes will be searched and removed from the list, if they have been found.
	 * @param treeNodeList is a target list with treenode elements which will be appended if they are found
	 * @return null.
	 */
	private static FileTreeNode findTreeNodeInChildren(FileTreeNode treeNode, List<Content> contents, List<FileTreeNode> treeNodeList)
	{
		for (TreeItem<FileTreeNode> childItem : treeNode.getChildren())
		{
			FileTreeNode child = childItem.getValue();
			Content content = child.getNode();
			// Matching uses List.contains, so each lookup is linear in the size of contents.
			if (contents.contains(content))
			{
				treeNodeList.add(child);
				contents.remove(content);
			}

			findTreeNodeInChildren(child, contents, treeNodeList);
		}
		return null;
	}

	public static List<FileTreeNode> getTreeNodes(ObjectMaster om, FileTreeNode treeNode, List<Element> contents)
	{
		List<FileTreeNode> result = new ArrayList<>();

		// A HashSet makes each membership test constant time while the tree is walked.
		Set<Element> elementsToFind = new HashSet<Element>();
		elementsToFind.addAll(contents);

		getTreeNodesRec(om, treeNode, elementsToFind, result);
		return result;

	}

	private static void getTreeNodesRec(ObjectMaster om, FileTreeNode treeNode, Set<Element> contents, List<FileTreeNode> result)
	{
		org.jdom2.Content current = treeNode.getNode();
		// Unlike findTreeNodes, the set is left unchanged, and undo-excluded subtrees are skipped.
		if (contents.contains(current)) result.add(treeNode);

		List<FileTreeNode> validChildren = XmlGetUtils.getValidChildren(treeNode, om);
		for (FileTreeNode child : validChildren)
		{
			getTreeNodesRec(om, child, contents, result);
		}
	}



	/**
	 * Returns the next sibling which is a valid node
	 */
	public static FileTreeNode getNextValidSibling(FileTreeNode treeNode)
	{
		FileTreeNode sibling = (FileTreeNode) treeNode.nextSibling();
		while (sibling != null)
		{
			// A sibling counts as valid only while its node has a JDOM parent, so detached nodes
			// are skipped.
			if (sibling.getNodeParent() != null) return sibling;
			sibling = (FileTreeNode) sibling.nextSibling();
		}
		return null;
	}

	/**
	 * Returns  the previous sibling which is a valid node
	 */
	public static FileTreeNode getPreviousValidSibling(FileTreeNode treeNode)
	{
		FileTreeNode sibling = (FileTreeNode) treeNode.previousSibling();
		while (sibling != null)
		{
			if (sibling.getNodeParent() != null) return sibling;
			sibling = (FileTreeNode) sibling.previousSibling();
		}
		return null;
	}

	/**
	 * Get a valid sibling node, or the parent if there is none
	 */
	public static Content getSiblingContent(FileTreeNode treeNode)
	{
		FileTreeNode sibling = getNextValidSibling(treeNode);
		if (sibling == null) sibling = getPreviousValidSibling(treeNode);
		// Falls back to next sibling, then previous sibling, then parent; null is returned only
		// for a root that has no valid sibling.
		if (sibling == null) sibling = (FileTreeNode) treeNode.getParent();
		if (sibling == null) return null;

		Content content = sibling.getNode();
		return content;
	}


	/**
	 * Returns the first child of the given parent that is not of kind text.
	 */
	public static Content getFirstNonText(Element parent)
	{
		if (parent == null)
		{
			// A null parent is logged with a stack trace and yields null rather than throwing.
			LogHandler.warn("Parent ist null, wird ignoriert", new Exception());
			return null;
		}

		List<Content> contents = parent.getContent();
		int index = 0;
		for (; index < contents.size(); index++)
		{
			Content curr = contents.get(index);
			// Returns the first node that is not text, which may be a comment or a PI as well as
			// an element.
			if (!XmlUtilsCommon.isText(curr)) return curr;
		}
		return null;
	}




}
