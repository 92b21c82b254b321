/*
 * Holds an ordered list of FileTreeNode objects that form a tree path. It is built either from an
 * Object array, casting each element, or by copying a List, where a null list gives an empty path.
 */
package xmleditor.controls;

import java.util.ArrayList;
import java.util.List;

import xmleditor.tree.FileTreeNode;

public class FileTreePath {

	private List<FileTreeNode> nodes=new ArrayList<FileTreeNode>();
	
	public FileTreePath(List<FileTreeNode>list) {
		if (list!=null) {
			nodes.addAll(list);
		}
	}
	
	public List<FileTreeNode>getNodes() {
		return nodes;
	}
	
	public static FileTreePath get(Object[] nodeObjects) {
		
		FileTreePath path=new FileTreePath(null);
		
		for (Object nodeObject:nodeObjects) {
			// Any element that is not a FileTreeNode throws ClassCastException here.
			path.nodes.add((FileTreeNode)nodeObject);
		}
				
		return path;
	}
	
	public static FileTreePath get(List<FileTreeNode>list) {
		
		FileTreePath path=new FileTreePath(list);
		
		return path;
	}
}
