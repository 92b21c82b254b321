/*
 * Builds path descriptions between nodes of the editor's XML tree. It produces string renderings
 * and PathSteps objects from a node up to a stop node, a Swing TreePath from a root down to a
 * node, and lists of distinct index-free paths gathered by walking descendants. The string methods
 * ask PathStepsFactory for the steps and then choose one rendering of them. The recursive
 * collectors walk XmlGetUtils.getValidChildren and share one caller-created result list, checking
 * it with contains so each distinct path is stored once.
 */
package xmleditor.xml;

import com.obtavio.misc.IntModel;
import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.factory.PathStepsCache;
import com.obtavio.xml.factory.PathStepsFactory;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.NamespaceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.TreePath;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;

import xmleditor.file.ObjectMaster;
import xmleditor.misc.HashtableExt;
import xmleditor.tree.FileTreeNode;

public class XmlPathUtils
{

	/**
	 * Cap on how many selector paths getSelectorPathes collects; once the shared list grows past
	 * it, the walk stops and the Boolean in the returned Pair is true.
	 */
	private static final int SELECTOR_MAX_COUNT = 200;

	/**
	 * Returns null for a null node and "" when the factory yields no steps, so callers can tell
	 * missing input apart from a missing path; otherwise returns the steps' full XPath rendering
	 * with indices.
	 */
	public static String getTreeNodePathStringWithIndicesAndContent(FileTreeNode treeNode, FileTreeNode stopAt)
	{
		if (treeNode == null)
			return null;
		PathSteps steps = getTreeNodePathSteps(treeNode, stopAt);
		if (steps == null)
			return "";
		
		return steps.getXPathStringWithIndicesFull();
	}

	/**
	 * Returns the names of a nodes of a path. Include names of the indexed siblings.Exclude the root node. The path starts with the direct child of the stopAt node and ends with the provided grandchild node.
	 */
	public static String getTreeNodePathStringWithIndices(FileTreeNode treeNode, FileTreeNode stopAt)
	{
		if (treeNode == null)
			return null;
		PathSteps steps = getTreeNodePathSteps(treeNode, stopAt);
		if (steps == null)
			return "";
		
		return steps.getPathStringWithIndices();
	}

	/**
	 * Same as the two-argument overload, but hands the given PathStepsCache to the factory.
	 */
	public static PathSteps getTreeNodePathSteps(FileTreeNode treeNode, FileTreeNode stopAt, PathStepsCache cache)
	{
		return PathStepsFactory.getPathSteps(treeNode.getNode(), stopAt.getNode(), cache);
	}

	public static PathSteps getTreeNodePathSteps(FileTreeNode treeNode, FileTreeNode stopAt)
	{
		return PathStepsFactory.getPathSteps(treeNode.getNode(), stopAt.getNode());
	}

	/**
	 * Returns the nodes of a path, starting with the provided node and walking up the parents. The stopAt node is excluded.
	 */
	private static ArrayList<FileTreeNode> getTreeNodePath(FileTreeNode treeNode, FileTreeNode stopAt)
	{
		ArrayList<FileTreeNode> path = new ArrayList<>();
		
		// stopAt must be the node itself, which gives an empty list, or one of its ancestors,
		// because the loop only ends on equality; the list runs from the node upward.
		while (!treeNode.equals(stopAt))
		{
			path.add(treeNode);
			treeNode = (FileTreeNode) treeNode.getParent();
		}
		
		return path;
	}

	/**
	 * Returns the names of a nodes of a path. Exclude names of the siblings. Exclude the root node. The path starts with the direct child of the stopAt node and ends with the provided grandchild node.
	 */
	private static String getTreeNodePathStringWithoutIndices(FileTreeNode treeNode, FileTreeNode stopAt)
	{
		PathSteps steps = getTreeNodePathSteps(treeNode, stopAt);
		if (steps == null)
			return "";
		
		return steps.getPathStringWithoutIndices();
	}

	/**
	 * Writes each key/value pair as name[value+1]/, turning the stored zero-based indices into
	 * one-based ones; keys a and b with values 0 and 2 give "a[1]/b[3]/", and an empty table gives
	 * "/".
	 */
	private static String getTreeNodePathStringWithIndices(HashtableExt steps)
	{
		// StringBuilder with indices
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < steps.size(); i++)
		{
			sb.append((String) steps.getKeys().get(i)).append("[").append(((Integer) steps.getValues().get(i)) + 1).append("]/");
		}
		if (sb.length() == 0) // example: getTreeNodePathString() for root node
			sb.append("/");
		return sb.toString();
	}

	/**
	 * Walks the list backwards because it is ordered from node to ancestor, as getTreeNodePath
	 * builds it, so names come out ancestor-first: [c, b, a] gives "a/b/c/", and an empty list
	 * gives "".
	 */
	private static String getTreeNodePathString(List<FileTreeNode> treeNodes)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = treeNodes.size() - 1; i > -1; i--)
		{
			sb.append(XmlNameUtils.getNodeName(treeNodes.get(i).getNode())).append("/");
		}
		return sb.toString();
	}

	/**
	 * Collects the ancestors of treeNode upward until root is met, then copies them in reverse
	 * into an array and puts treeNode last; for c under b under root a, steps [b, a] become the
	 * path [a, b, c]. Returns null when root is not an ancestor.
	 */
	private static TreePath getRootToTreeNodePath(FileTreeNode root, FileTreeNode treeNode)
	{
		FileTreeNode parent = (FileTreeNode) treeNode.getParent();
		ArrayList<FileTreeNode> steps = new ArrayList<>();
		
		// special case for root node selected
		if (root.equals(treeNode))
			return new TreePath(treeNode);
		boolean found = false;
		while (parent != null)
		{
			steps.add(parent);
			if (parent.equals(root))
			{
				found = true;
				break;
			}
			parent = (FileTreeNode) parent.getParent();
		}
		
		if (found)
		{
			int i;
			Object[] newPath = new Object[steps.size() + 1];
			
			for (i = 0; i < steps.size(); i++)
				newPath[i] = steps.get(steps.size() - i - 1);
			newPath[newPath.length - 1] = treeNode;
			return new TreePath(newPath);
		}

		// error e.g. path not from root node
		return null;
	}

	/**
	 * Collects nodes from current upward, stopping at stopAt or at a null parent, then reverses
	 * them. The list therefore runs from just below stopAt down to current and excludes stopAt; if
	 * stopAt is not an ancestor, it starts at the topmost node.
	 */
	public static List<FileTreeNode> getTreeNodesSteps(FileTreeNode current, FileTreeNode stopAt)
	{
		List<FileTreeNode> result = new ArrayList<>();
		
		while (current != null && !current.equals(stopAt))
		{
			result.add(current);
			current = current.getParentInst();
		}
		Collections.reverse(result);
		return result;
	}

	/**
	 * The top-level call passes a null result, which marks it as the root call and creates the
	 * list and counter. Recursive calls share both and return null, so only the root call returns
	 * a Pair, whose Boolean reports whether the cap was exceeded. A node adds its index-free path
	 * relative to baseTreeNode only if it is an element with attributes or valid children.
	 * nodesChecked counts every non-null node visited.
	 */
	public static Pair<List<PathSteps>, Boolean> getSelectorPathes(ObjectMaster om, FileTreeNode baseTreeNode, FileTreeNode treeNode, List<PathSteps> result, IntModel nodesChecked)
	{
		boolean isRoot = false;
		if (result == null)
		{
			isRoot = true;
			result = new ArrayList<>();
			nodesChecked = new IntModel();
		}
		
		if (treeNode == null)
			return Pair.get(result, false);
		nodesChecked.increment();
		
		Content currentContent = treeNode.getNode();
		if (!EditorXmlUtils.isElement(currentContent))
		{
			if (isRoot)
				return Pair.get(result, false);
			return null;
		}
		Element e = (Element) currentContent;
		List<Attribute> attributes = EditorXmlUtils.getAttributes(e);
		List<FileTreeNode> validChildren = XmlGetUtils.getValidChildren(treeNode, om);
		if (validChildren.isEmpty() && (attributes.isEmpty()))
		{
			if (isRoot)
				return Pair.get(result, false);
			return null;
		}
		
		PathSteps steps = PathStepsFactory.getPathSteps(treeNode.getNode(), baseTreeNode.getNode(), false, false);
		// With indices cleared, repeated same-named siblings produce equal steps, so contains
		// keeps just one path per name chain; empty paths are never added.
		steps.clearIndices();
		if (!result.contains(steps) && steps.size() > 0)
			result.add(steps);
		
		int i;
		int childCount = validChildren.size();
		boolean performCheck;
		i = 0;
		for (FileTreeNode child : validChildren)
		{
			// With many children, the result limit is only checked for every 25th child.
			performCheck = false;
			
			// With more than 200 children the limit is tested only at i = 0, 25, 50 and so on, so
			// up to 24 further subtrees can add paths past the cap before the loop stops.
			if (childCount > SELECTOR_MAX_COUNT)
			{
				if (i % 25 == 0)
					performCheck = true;
			} else
			{
				performCheck = true;
			}
			
			// Nested calls return null, so an early exit here ends only this node's loop; each
			// enclosing level notices the overflow at its own next check, or the root call does at
			// the end.
			if (performCheck && result.size() > SELECTOR_MAX_COUNT)
				return Pair.get(result, true);
			getSelectorPathes(om, baseTreeNode, child, result, nodesChecked);
			
			i++;
		}
		
		if (isRoot)
		{
			if (result.size() > SELECTOR_MAX_COUNT)
				return Pair.get(result, true);
			return Pair.get(result, false);
		}
		
		return null;
	}

	/**
	 * Each given node serves as the base for its own subtree, and the paths of all subtrees merge
	 * into one list without duplicates. The flags control skipping CDATA, adding attribute paths
	 * and forcing the default-namespace handling.
	 */
	public static List<PathSteps> getAllUniquePathes(ObjectMaster om, List<FileTreeNode> treeNodes,
			boolean skipCData, boolean includeAttributes, boolean forceDefaultNamespaceWorkaround)
	{
		List<PathSteps> result = new ArrayList<>();
		
		for (FileTreeNode current : treeNodes)
			addAllUniquePathes(om, current, current, result, skipCData, includeAttributes, forceDefaultNamespaceWorkaround);
		return result;
	}

	private static void addAllUniquePathes(ObjectMaster om, FileTreeNode baseTreeNode, FileTreeNode treeNode,
			List<PathSteps> result, boolean skipCData, boolean includeAttributes,
			boolean forceDefaultNamespaceWorkaround)
	{
		Content content = treeNode.getNode();
		// A skipped CDATA node returns before its path is added, so nothing below it is visited
		// either.
		if (skipCData && XmlUtilsCommon.isCDATA(content))
			return;
		
		// Do I need a normal XPath where I apply support for the default namespace or a true path with local element names only? 
		
		boolean applyDefaultNamespaceWorkaround = forceDefaultNamespaceWorkaround;
		// When the caller does not force the workaround, NamespaceUtils.hasDefaultNamespace
		// decides it afresh for each node.
		if (!applyDefaultNamespaceWorkaround)
			applyDefaultNamespaceWorkaround = NamespaceUtils.hasDefaultNamespace(baseTreeNode, treeNode);
		
		PathSteps steps = PathStepsFactory.getPathSteps(content, baseTreeNode.getNode(), applyDefaultNamespaceWorkaround, false);
		steps.clearIndices();
		if (!result.contains(steps))
			result.add(steps);
		
		if (includeAttributes && XmlTypeUtils.isElement(treeNode))
		{
			Element element = (Element) treeNode.getNode();
			List<Attribute> attributes = EditorXmlUtils.getAttributes(element);
			for (Attribute attribute : attributes)
			{
				String attrNameFull = EditorXmlUtils.getNameWithNamespace(attribute);
				// Each attribute gets a clone of the element's steps with the attribute name set,
				// so the element's own entry in the result stays unchanged.
				PathSteps stepAttr = steps.getClone();
				stepAttr.setAttrName(attrNameFull);
				if (!result.contains(stepAttr))
					result.add(stepAttr);
			}
		}
		
		List<FileTreeNode> children = XmlGetUtils.getValidChildren(treeNode, om);
		for (FileTreeNode child : children)
			addAllUniquePathes(om, baseTreeNode, child, result, skipCData, includeAttributes, forceDefaultNamespaceWorkaround);
	}

	/**
	 * Resolves pattern to a node under start through XmlFindUtils. Returns null when nothing
	 * matches, and otherwise the node's text with real newlines marked and trimmed if the pattern
	 * names no attribute. When it does name one, returns that attribute's value, or "???" when the
	 * attribute is absent.
	 */
	private static String getAsXPath(FileTreeNode start, String pattern, ObjectMaster om)
	{
		PathSteps steps = new PathSteps(pattern);
		FileTreeNode found = XmlFindUtils.findTreeNode(start, steps, om);
		if (found == null)
			return null; // Doesnt exist

		if (steps.getAttrName() == null)
		{
			return XmlTextUtils.getNodeText(found, true);
		}
		Attribute attribute = XmlAttributeUtils.getAttribute(found, steps.getAttrName());
		if (attribute == null)
			return "???";
		return XmlUtilsCommon.getValue(attribute);
	}

}
