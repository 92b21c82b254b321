/*
 * Lets the user move tree items by dragging them within the tree view, using handlers installed on
 * the view when the object is constructed. When a drag starts, the selected item is recorded and a
 * MOVE gesture begins with string content on the dragboard. While dragging over an editor cell,
 * the pointer's vertical position within that cell is classified as above, below or inside and
 * stored in the shared state object. On drop, the handler reports success whenever the dragboard
 * carries a string.
 */
package xmleditor.panes.tree.interaction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.event.EventHandler;
import javafx.event.EventTarget;
import javafx.geometry.Bounds;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

import javax.swing.tree.TreePath;

import xmleditor.panes.tree.cell.EditorTreeCell;
import xmleditor.tree.FileTreeNode;

@Deprecated
public class FileTreeDragDrop {
	private TreeView<FileTreeNode> treeView;
	/**
	 * Filled by the drag-detected handler and iterated by the drag-over and drop handlers.
	 */
	private List<TreeItem<FileTreeNode>> cellsDragged = new ArrayList<>();
	/**
	 * Holds state shared across the separate mouse and drag events, including the current drop
	 * target.
	 */
	private DragDropState state = new DragDropState();
	
	private class DragDropState {
		public int mouseDownX, mouseDownY;
		public boolean mouseDown = false;
		public boolean mouseInControl = false;
		public TreePath pathClicked;
		/**
		 * Cells that were given drag-over styling; applyDragPosition resets every one of them
		 * before styling the current cell.
		 */
		public Set<EditorTreeCell> nodesHighlighted = new HashSet<>();
		public DragDropTarget dropTarget = new DragDropTarget();
	}
	
	private class DragDropTarget {
		public FileTreeNode treeNode;
		/**
		 * Defaults to inside until the first drag-over classifies the pointer position.
		 */
		public TargetPos targetPos = TargetPos.IN;
	}
	
	private enum TargetPos {
		ABOVE, BELOW, IN;
	}
	
	public FileTreeDragDrop(TreeView<FileTreeNode> treeView) { 
		this.treeView = treeView;
		initListeners();
	}
	
	private void initListeners() {
		treeView.setOnMouseMoved(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				EventTarget target = event.getTarget();
				if (target instanceof EditorTreeCell cell) {
				}
			}
		});
		
		treeView.setOnDragDetected(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				// Only the single selected item is recorded, even when several items are selected.
				TreeItem<FileTreeNode> cell = treeView.getSelectionModel().getSelectedItem();
				cellsDragged.add(cell);
				System.out.println("onDragDetected");
	            // JavaFX starts the gesture only once content is put on the dragboard; the drop
	            // handler then checks for that string.
	            Dragboard db = treeView.startDragAndDrop(TransferMode.MOVE);
	            ClipboardContent content = new ClipboardContent();
	            content.putString("");
	            db.setContent(content);
			}
		});
		
		treeView.setOnDragOver(new EventHandler<DragEvent>() {
			@Override
			public void handle(DragEvent event) {
				// Accepting a transfer mode here is required for the drag-dropped event to be
				// delivered to this view.
				event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
				EventTarget target = event.getTarget();
				Object gestureTarget = event.getGestureTarget();
				System.out.println("gestureTarget: " + gestureTarget);
				// The target is a cell only while the pointer is over a rendered row, so position
				// is classified only in that case.
				if (target instanceof EditorTreeCell cell) {
					System.out.println("cell: " + cell);
					applyDragPosition(event, cell);
				}
				for (TreeItem item : cellsDragged) {
				}
			}
		});
		
		treeView.setOnDragDropped(new EventHandler<DragEvent>() {
			@Override
			public void handle(DragEvent event) {
				System.out.println("onDragDropped: " + cellsDragged);
				Dragboard db = event.getDragboard();
				boolean success = false;
				if (db.hasString()) {
				    success = true;
				}
				
				for (TreeItem item : cellsDragged) {
				}
				
				// Let the source know whether the string was successfully
				// transferred and used

				event.setDropCompleted(success);
				event.consume();
			}
		});

	}
	
	/**
	 * Splits the cell's height into an upper quarter (above), a lower quarter (below) and the
	 * middle half (inside), then refreshes the highlight. Example: bounds minY 40, height 24 give
	 * limitTop 46 and limitBottom 58, so mouseY 44 means ABOVE, 50 means IN and 60 means BELOW.
	 */
	private void applyDragPosition(DragEvent event, EditorTreeCell cell) {
		double mouseY = event.getY();
		double sceneY = treeView.getScene().getY();
		sceneY = event.getSceneY();
		Bounds bounds = cell.getBoundsInParent();
		
		System.out.println("sceneY: " + sceneY);
		
		double top = bounds.getMinY();
		double bottom = bounds.getMaxY();
		double height = bounds.getHeight();
		
		// the outer quarters of the cell mean above/below, the middle means inside
		double limitTop = top + (height / 4);
		double limitBottom = bottom - (height / 4);
		
		System.out.println("mouseY: " + mouseY + "; limitBottom=" + limitBottom + ", limitTop=" + limitTop);
		
		DragDropTarget target = state.dropTarget;
		if (mouseY < limitTop) {
			target.targetPos = TargetPos.ABOVE;
		} else if (mouseY > limitBottom) {
			target.targetPos = TargetPos.BELOW;
		} else {
			target.targetPos = TargetPos.IN;
		}
		
		// Clears styling left from the previous drag-over event before the current position is
		// shown.
		for (EditorTreeCell highlighted : state.nodesHighlighted) {
			highlighted.resetDragOver();
		}
		
		if (target.targetPos == TargetPos.ABOVE) {
			System.out.println("ABOVE");
		} else if (target.targetPos == TargetPos.BELOW) {
			System.out.println("BELOW");
			// Only the below position adds the cell to the highlighted set and styles it.
			state.nodesHighlighted.add(cell);
			cell.applyDragOver();
		} else {
			System.out.println("IN");
		}
		
		
	}

}
