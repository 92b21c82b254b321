/*
 * Builds outline lists from the children of a tree node's parent. For each distinct child-element
 * name or attribute name found across those siblings, one representative is returned, in
 * first-seen order. By default the representative is the first occurrence. When indexRequested is
 * not -1, occurrences under the sibling that is the indexRequested-th of its name replace it.
 * SiblingCounter records how many siblings of each name have been seen, and each sibling must be
 * visited before hasIndex is asked about it.
 */
package xmleditor.util;

import com.obtavio.misc.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Attribute;
import org.jdom2.Element;

import xmleditor.file.ObjectMaster;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlGetUtils;
import xmleditor.xml.XmlNameUtils;
import xmleditor.xml.XmlTypeUtils;

public class XmlSimilarUtils {

	/**
	 * Example with siblings item, item, other and indexRequested 2, where item #1 has children a,
	 * b and item #2 has children a, c: the result is a from item #2, b from item #1 and c from
	 * item #2.
	 */
	public static List<FileTreeNode> getChildOutlinesSiblings(FileTreeNode treeNode, ObjectMaster om, int indexRequested) {
		List<Pair<FileTreeNode, Integer>> elements = new ArrayList<>();
		List<FileTreeNode> ret = new ArrayList<>();
		if (treeNode == null) {
			return ret;
		}
		if (treeNode.getParent() == null) {
			return ret;
		}

		// The siblings are the parent's valid children, so the node itself is among them.
		List<FileTreeNode> siblings = XmlGetUtils.getValidChildren((FileTreeNode) treeNode.getParent(), om);
		SiblingCounter siblingCounter = new SiblingCounter();

		for (int i=0; i<siblings.size(); i++) {
			FileTreeNode sibling = siblings.get(i);

			List<FileTreeNode> siblingChildren = XmlGetUtils.getValidChildren(sibling, om);
			String siblingName = XmlNameUtils.getNodeName(sibling.getNode());
			// The visit comes before scanning the children, so hasIndex sees this sibling's
			// 1-based position among same-named siblings.
			siblingCounter.visit(siblingName);

			for (int j=0; j<siblingChildren.size(); j++) {
				FileTreeNode child = siblingChildren.get(j);

				String nodeName = XmlNameUtils.getNodeName(child.getNode());

				boolean found = false;
				// A linear search by name keeps the result in first-seen order.
				for (var curr: elements) {
					String nameExisting = XmlNameUtils.getNodeName(curr.getFirst().getNode());
					if (!nameExisting.equals(nodeName)) {
						continue;
					}

					// The second value counts the occurrences of the name; only the first values
					// are returned.
					curr.setSecond(curr.getSecond() + 1);

					// With indexRequested -1 this never matches, so each name keeps its first
					// occurrence.
					if (siblingCounter.hasIndex(siblingName, indexRequested)) {
						curr.setFirst(child);
					}

					found = true;
					break;
				}

				if (!found) {
					Pair<FileTreeNode, Integer> newPair = new Pair<>(child, 1);
					elements.add(newPair);
				}
			}
		}

		for (int j=0; j<elements.size(); j++) {
			ret.add(elements.get(j).getFirst());
		}

		return ret;
	}

	public static List<Attribute> getSortedSiblingAttributesOutlines(FileTreeNode treeNode, int indexRequested) {
		List<Pair<Attribute, Integer>> elements = new ArrayList<>();
		List<Attribute> ret = new ArrayList<>();
		if (treeNode == null) {
			return ret;
		}

		// Attributes are gathered from the node and its siblings, via their common parent.
		treeNode = (FileTreeNode) treeNode.getParent();
		if (treeNode == null) {
			return ret;
		}

		SiblingCounter siblingCounter = new SiblingCounter();

		// This iterates the raw tree children and skips non-elements, rather than using the
		// ObjectMaster's valid children.
		for (int i=0; i<treeNode.getChildCount(); i++) {
			FileTreeNode child = treeNode.getChildAt(i);
			if (!XmlTypeUtils.isElement(child)) {
				continue;
			}
			Element element = (Element) child.getNode();

			List<Attribute> attributes = element.getAttributes();
			if (attributes == null) {
				continue;
			}

			String nodeName = XmlNameUtils.getNodeName(child.getNode());
			siblingCounter.visit(nodeName);

			for (Attribute attribute: attributes) {
				boolean found = false;
				for (var curr: elements) {
					// Attributes are matched by the name EditorXmlUtils reports.
					if (!EditorXmlUtils.getNodeName(curr.getFirst()).equals(EditorXmlUtils.getNodeName(attribute))) {
						continue;
					}

					curr.setSecond(curr.getSecond() + 1);

					if (siblingCounter.hasIndex(nodeName, indexRequested)) {
						curr.setFirst(attribute);
					}

					found = true;
					break;
				}

				if (!found) {
					elements.add(new Pair<>(attribute, 1));
				}
			}
		}

		for (int j=0; j<elements.size(); j++) {
			ret.add(elements.get(j).getFirst());
		}

		return ret;
	}

	public static class SiblingCounter {
		/**
		 * Maps a sibling name to the number of siblings of that name visited so far, which is also
		 * the 1-based index of the latest one.
		 */
		private Map<String, Integer> siblingNameIndices = new HashMap<>();

		public void visit(String siblingName) {
			Integer siblingIndex = siblingNameIndices.get(siblingName);
			if (siblingIndex == null) {
				siblingIndex = 1;
			} else {
				siblingIndex++;
			}
			siblingNameIndices.put(siblingName, siblingIndex);
		}

		public boolean hasIndex(String siblingName, int index) {
			// -1 means no index was requested.
			if (index == -1) {
				return false;
			}
			// This is true only while the latest visited sibling of that name is the index-th one;
			// for example, after visiting item twice, hasIndex("item", 2) is true.
			return siblingNameIndices.get(siblingName) == index;
		}
	}
}
