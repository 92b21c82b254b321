/*
 * Looks up valid children of tree nodes by exact name, as returned by XmlNameUtils.getNodeName. It
 * finds direct matches, the n-th child with a given name, and the results of a level-by-level path
 * query. It also groups children by name with occurrence counts, optionally sorted by count, and
 * recursively collects elements that have attributes or children. Every lookup reads children
 * through XmlGetUtils.getValidChildren, so only those children take part.
 */
package xmleditor.xml;

import com.obtavio.misc.Pair;
import com.obtavio.xml.raw.TypeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;

import xmleditor.file.ObjectMaster;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.XmlSimilarUtils;

public class XmlQueryUtils
{

	/**
	 * Finds children of the treeNode with nodeName.
	 */
	public static List<FileTreeNode> findFileTreeNodesByNodeName(FileTreeNode treeNode, String name, ObjectMaster om)
	{
		List<FileTreeNode> treeNodesFound = new ArrayList<>();
		
		// (Without creating PathSteps)
		List<FileTreeNode> children = XmlGetUtils.getValidChildren(treeNode, om);
		for (FileTreeNode child : children)
			if (XmlNameUtils.getNodeName(child.getNode()).equals(name))
				treeNodesFound.add(child);
		return treeNodesFound;
	}

	/**
	 * index starts at -1 and rises only on a matching name, so colIndex is a zero-based position
	 * among same-named siblings. For children a, b, a, asking for a at index 1 returns the third
	 * child; null means there are too few matches.
	 */
	private static FileTreeNode getTreeNodeAt(FileTreeNode treeNode, ObjectMaster om, String name, int colIndex)
	{
		int index = -1;
		String currName;
		List<FileTreeNode> realTreeNodesChildren = XmlGetUtils.getValidChildren(treeNode, om);
		
		for (int i = 0; i < realTreeNodesChildren.size(); i++)
		{
			currName = XmlNameUtils.getNodeName(realTreeNodesChildren.get(i).getNode());
			
			if (currName.equals(name))
				index++;
			if (index == colIndex)
				return realTreeNodesChildren.get(i);
		}
		return null;
	}

	/**
	 * Find descendants of a treeNode which match all names of path. Works like a query for path.
	 */
	public static List<FileTreeNode> findFileTreeNodesByPath(FileTreeNode treeNode, List<String> path, ObjectMaster om)
	{
		List<FileTreeNode> curr = findFileTreeNodesByNodeName(treeNode, path.get(0), om);
		List<FileTreeNode> next = null;
		for (int i = 1; i < path.size(); i++)
		{
			next = new ArrayList<>();
			for (int j = 0; j < curr.size(); j++)
				next.addAll(findFileTreeNodesByNodeName(curr.get(j), path.get(i), om));
			curr = next;
		}
		return curr;
	}

	/**
	 * Returns one representative child per distinct name, in order of first appearance;
	 * indexRequested chooses which occurrence represents the name, as decided in
	 * getChildrenWithCounts.
	 */
	public static List<FileTreeNode> getChildrenNames(FileTreeNode treeNode, ObjectMaster om, int indexRequested)
	{
		List<Pair<FileTreeNode, Integer>> elements = getChildrenWithCounts(treeNode, om, indexRequested);
		List<FileTreeNode> ret = new ArrayList<>();
		
		for (int j = 0; j < elements.size(); j++)
			ret.add(elements.get(j).getFirst());
		return ret;
	}

	/**
	 * Drops entries whose representative is not an element and sorts the rest by count, highest
	 * first; Collections.sort is stable, so equal counts keep their order of first appearance.
	 */
	public static List<Pair<FileTreeNode, Integer>> getChildrenWithCountsSorted(FileTreeNode treeNode, ObjectMaster om)
	{
		List<Pair<FileTreeNode, Integer>> elements = getChildrenWithCounts(treeNode, om, -1);
		
		List<Pair<FileTreeNode, Integer>> elementsFiltered = new ArrayList<>();
		for (Pair<FileTreeNode, Integer> curr : elements)
		
		{
			if (!XmlTypeUtils.isElement(curr.getFirst()))
				continue;
			elementsFiltered.add(curr);
		}
		Collections.sort(elementsFiltered, new ChildrenComparator());
		return elementsFiltered;
	}

	/**
	 * Groups valid children by name into (representative, count) pairs. A new name adds its first
	 * child with count 1. A repeated name increments the count and, when the sibling counter
	 * reports indexRequested for that name, makes the current child the representative. Groups are
	 * found by a linear scan over the pairs built so far.
	 */
	private static List<Pair<FileTreeNode, Integer>> getChildrenWithCounts(FileTreeNode treeNode, ObjectMaster om,
			int indexRequested)
	{
		// List has child + cardinality
		List<Pair<FileTreeNode, Integer>> elements = new ArrayList<>();
		if (treeNode == null)
			return elements;
		
		List<FileTreeNode> children = XmlGetUtils.getValidChildren(treeNode, om);
		
		FileTreeNode child;
		String nodeName;
		boolean found;
		XmlSimilarUtils.SiblingCounter siblingCounter = new XmlSimilarUtils.SiblingCounter();
		
		// Find a similar element in the child list
		for (int i = 0; i < children.size(); i++)
		{
			child = children.get(i);
			nodeName = XmlNameUtils.getNodeName(child.getNode());
			siblingCounter.visit(nodeName);
			
			found = false;
			for (Pair<FileTreeNode, Integer> curr : elements)
			{
				if (!XmlNameUtils.getNodeName(curr.getFirst().getNode()).equals(nodeName))
					continue;
				
				curr.setSecond(curr.getSecond() + 1);
				if (siblingCounter.hasIndex(nodeName, indexRequested))
					curr.setFirst(child);
				found = true;
				break;
			}
			if (!found)
				elements.add(new Pair<>(child, 1));
		}
		return elements;
	}

	/**
	 * Sorts counts in descending order by comparing o2 to o1.
	 */
	private static class ChildrenComparator implements Comparator<Pair<FileTreeNode, Integer>>
	{
		@Override
		public int compare(Pair<FileTreeNode, Integer> o1, Pair<FileTreeNode, Integer> o2)
		{
			return o2.getSecond().compareTo(o1.getSecond());
		}
	}

	// **** Collect all elements which have attributes or children
	public static List<FileTreeNode> getChildrenWithChildrenOrAttributes(ObjectMaster om, FileTreeNode treeNode, List<FileTreeNode> result)
	{
		if (result == null)
			result = new ArrayList<>();
		
		List<FileTreeNode> validChildren = null;
		Content c = treeNode.getNode();
		if (!TypeUtils.isElement(c))
			return result;
		
		Element e = (Element) c;
		List<Attribute> attributes = EditorXmlUtils.getAttributes(e);
		boolean add = !attributes.isEmpty();
		
		validChildren = XmlGetUtils.getValidChildren(treeNode, om);
		if (!validChildren.isEmpty())
			add = true;
		
		if (add)
			result.add(treeNode);
		
		if (validChildren != null)
			for (FileTreeNode child : validChildren)
				getChildrenWithChildrenOrAttributes(om, child, result);
		return result;
	}

}
