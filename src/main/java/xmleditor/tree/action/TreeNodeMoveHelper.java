/*
 * Re-sorts a parent's tree items so they follow the order of their JDOM contents inside the parent
 * element. This brings the visible tree back in line with the document after a move.
 */
package xmleditor.tree.action;

import java.util.Collections;
import java.util.Comparator;

import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;

import org.jdom2.Content;
import org.jdom2.Element;

import xmleditor.tree.FileTreeNode;

public class TreeNodeMoveHelper {

	private static TreeNodeContentSorter SORTER = new TreeNodeContentSorter();

	public static void correctTreeNodeOrder(FileTreeNode parent) {
		ObservableList<TreeItem<FileTreeNode>> children = parent.getChildren();
		Collections.sort(children, SORTER);
	}

	/**
	 * Returns 0 whenever two items cannot be compared: a missing tree parent, a missing or
	 * different element parent, or content not found. Collections.sort is stable, so such items
	 * keep their relative order. Example: JDOM indexes 3 and 1 give a positive result, so b is
	 * placed before a.
	 */
	private static class TreeNodeContentSorter implements Comparator<TreeItem<FileTreeNode>> {

		public TreeNodeContentSorter() {
		}

		@Override
		public int compare(TreeItem<FileTreeNode> aItem, TreeItem<FileTreeNode> bItem) {
			FileTreeNode a = aItem.getValue();
			FileTreeNode b = bItem.getValue();
			if (a.getParent() == null || b.getParent() == null) {
				return 0;
			}
			Element parent1 = a.getNodeParent();
			Element parent2 = b.getNodeParent();
			if (parent1 == null || parent2 == null) {
				return 0;
			}
			if (parent1 != parent2) {
				return 0;
			}
			Content node1 = a.getNode();
			Content node2 = b.getNode();
			int index1 = parent1.indexOf(node1);
			int index2 = parent1.indexOf(node2);
			if (index1 == -1 || index2 == -1) {
				return 0;
			}
			return Integer.valueOf(index1).compareTo(Integer.valueOf(index2));
		}

	}
}
