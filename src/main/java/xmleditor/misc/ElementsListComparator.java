package xmleditor.misc;

import com.obtavio.misc.Pair;

import java.util.Comparator;

import xmleditor.tree.FileTreeNode;

/**
 * Comparator to sort list in reversed order (bigger counts first).
 *
 */
public class ElementsListComparator implements Comparator<Pair<FileTreeNode, Integer>> {

	@Override
	public int compare(Pair<FileTreeNode, Integer> o1, Pair<FileTreeNode, Integer> o2) {

		// Arguments are swapped to give descending counts; a null count throws.
		return o2.getSecond().compareTo(o1.getSecond());
	}
}
