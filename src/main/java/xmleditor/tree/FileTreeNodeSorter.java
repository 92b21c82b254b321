package xmleditor.tree;

import java.util.Comparator;

/**
 * Sorts sibling tree nodes by their position in the parent. Nodes without a parent, with different
 * parents, or not found in the parent all compare equal, so this is not a total order across
 * files.
 */
public class FileTreeNodeSorter implements Comparator<FileTreeNode> {
	
	// Orders siblings by their index in the common parent;
	// nodes under different parents compare as equal
	
	@Override
	public int compare(FileTreeNode a, FileTreeNode b) {
		if (a.getParent()==null || b.getParent()==null) {
			return 0;
		}
		
		int index1=a.getParentInst().getIndex(a);
		int index2=b.getParentInst().getIndex(b);
		
		if (a.getParent().equals(b.getParent())) {
			if (index1==-1 || index2==-1) {
				// parent test may fail for very different files
				return 0;
			}
			
			return Integer.valueOf(index1).compareTo(index2);
		} else {
			// in case of different files - no sort
			return 0;
		}
	}	
}
