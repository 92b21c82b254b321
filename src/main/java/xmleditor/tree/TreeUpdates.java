/*
 * Keeps a map from each displayed cell to the node it shows, and refreshes only the cells whose
 * nodes carry the render-dirty flag. Callers mark nodes with setDirty and then call performRender.
 * The map is guarded by lockObj, so mapping changes and renders do not overlap. Neither method
 * clears the dirty flag.
 */
package xmleditor.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xmleditor.panes.tree.cell.FileTreeCell;

public class TreeUpdates {
	private Map<FileTreeCell, FileTreeNode> cellMap = new HashMap<FileTreeCell, FileTreeNode>();
	
	private Object lockObj = new Object();
	
	public TreeUpdates() {
	}

	/**
	 * A null node removes the cell's mapping instead of storing null, so getDirtyCells never meets
	 * a null value.
	 */
	public void setCellMapping(FileTreeCell cell, FileTreeNode node) {
		synchronized (lockObj) {
			if (node == null) {				
				cellMap.remove(cell);
				return;
			}
			cellMap.put(cell, node);
		}
	}
	
	public void setDirty(List<FileTreeNode> list) {
		for (FileTreeNode node : list) {
			node.setRenderDirty(true);
		}
	}
	
	public void performRender() {
		synchronized (lockObj) {			
			List<FileTreeCell> cells = getDirtyCells();
			for (FileTreeCell cell : cells) {
				cell.refresh();
			}
		}
	}
	
	private List<FileTreeCell> getDirtyCells() {
		List<FileTreeCell> cells = new ArrayList<>();
		for (Map.Entry<FileTreeCell, FileTreeNode> entry : cellMap.entrySet()) {
			if (entry.getValue().getRenderDirty()) {
				cells.add(entry.getKey());
			}
		}
		return cells;
	}
}
