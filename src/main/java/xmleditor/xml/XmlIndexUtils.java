package xmleditor.xml;

import com.obtavio.misc.PathSteps;
import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom2.Content;
import org.jdom2.Element;

import xmleditor.tree.FileTreeNode;
import xmleditor.tree.FileTreeNodeSorter;

/**
 * Index calculations for nodes inside their parent and for grouping selections.
 */
public class XmlIndexUtils
{

	// ============================================================================================
	// Indizes
	// ============================================================================================

	/**
	 * Ermittelt den erwarteten Index für den treeNode innerhalb des Contents inst. XText Werte werden ignoriert
	 */
	private static int getExpectedTreeNodeIndex(Content content)
	{
		// The content needs a parent element; a root or detached node causes a
		// NullPointerException.
		Element parent = content.getParentElement();
		List<Content> contents = parent.getContent();

		int index = 0;
		for (Content curr : contents)
		{
			// Only real content is counted, so the index lines up with the tree's children rather
			// than raw JDOM content positions; -1 means not found.
			if (!XmlUtilsCommon.isRealContent(curr)) continue;
			if (content.equals(curr)) return index;
			index++;

		}
		return -1;
	}

	/**
	 * Returns the index stored in the path step at position indexInSteps of the path steps from stopAt to treeNode.
	 *
	 * @param treeNode     is the current tree node
	 * @param stopAt       is the tree node at which the path ends
	 * @param indexInSteps is the position of the path step to use
	 * @return the index of the path step or -1 if there are no path steps.
	 */
	private static int getIndexOfTreeNode(FileTreeNode treeNode, FileTreeNode stopAt, int indexInSteps)
	{
		PathSteps steps = XmlPathUtils.getTreeNodePathSteps(treeNode, stopAt);
		if (steps.size() == 0) return -1;
		// indexInSteps must lie within the steps; -1 is returned only when the path is empty.
		return steps.get(indexInSteps).getSecond();
	}



	/**
	 * Returns the given nodes as list of sorted lists by the index of their terminal. If the indices are adjacent, they are appended in the same (sub)list,
	 * otherwise a new list is started and appended in the result list.
	 *
	 * @param nodes are the nodes to be analyzed.
	 * @return the given nodes as list of sorted lists.
	 */
	public static List<List<FileTreeNode>> getBlocksOfSelection(List<FileTreeNode> nodes)
	{
		// Sorts the caller's list in place.
		Collections.sort(nodes, new FileTreeNodeSorter());

		List<List<FileTreeNode>> blocks = new ArrayList<List<FileTreeNode>>();
		int oldIndex = -1;
		ArrayList<FileTreeNode> block = null;

		for (FileTreeNode curr : nodes)
		{
			// Blocks are formed from each node's index in its own parent, so nodes from different
			// parents can fall into the same block only if their indices happen to be consecutive.
			int index = curr.getParentInst().getIndex(curr);

			if (oldIndex == -1)
			{
				block = new ArrayList<FileTreeNode>();
			}
			else
			{
				// A gap starts a new block, e.g. indices 2,3,5 give [2,3] and [5]; an empty input
				// gives an empty result.
				if (oldIndex + 1 != index)
				{
					blocks.add(block);
					block = new ArrayList<FileTreeNode>();
				}
			}

			oldIndex = index;
			block.add(curr);
		}

		if (block != null) blocks.add(block);
		return blocks;
	}

}
