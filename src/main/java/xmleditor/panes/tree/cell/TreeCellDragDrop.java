package xmleditor.panes.tree.cell;

import com.obtavio.misc.EqualsUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.scene.control.TreeCell;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

import javax.swing.tree.TreePath;

import org.jdom2.Content;

import xmleditor.Startup;
import xmleditor.dialogs.Message;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.TreeConstants.TreeTargetPos;

// support for tree cell item drag and drop
public class TreeCellDragDrop {
    
    /**
     * One instance can serve many cells: the handlers are created once and shared, and the drag
     * state is kept between the drag detected, drag over and drop events.
     */
    private ObjectMaster om;
    private EventHandler<MouseEvent> dragDetected;
    private EventHandler<DragEvent> dragOver;
    private EventHandler<DragEvent> dragDropped;
    private EventHandler<DragEvent> dragDone;
    private DragDropState state = new DragDropState();        // internal drag and drop state
    
    /**
     * Enable dragging and dropping for the given tree cell
     * @param cell 
     */
    public void initDragDrop(ObjectMaster om, TreeCell<FileTreeNode> cell) {
        this.om = om;
        
        if (dragDetected == null) {
            initListeners();        
        }
        
        cell.setOnDragDetected(dragDetected);
        cell.setOnDragOver(dragOver);
        cell.setOnDragDropped(dragDropped);
        cell.setOnDragDone(dragDone);        
    }
    
    public void destroy() {
        this.om = null;
    }
    
    private void initListeners() {
        // -----------------------------------------
        // drag detected -- begin a drag event 
        // -----------------------------------------  
        dragDetected = new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if (!om.paneAdjustEdit.getDragDropEnabled()) {
                    // disabled
                    return; 
                }
                Object source = event.getSource();

                if (source instanceof EditorTreeCell) {
                    EditorTreeCell cell = (EditorTreeCell) source;

                    FileTreeNode treeNode = cell.getItem();
                
                    if (treeNode == null) {
                        // should not happen
                        return;
                    }
                    
                    FileTreeNode rootTreeNode = om.getFileTreeManager().getRootTreeNode();
                    
                    List<FileTreeNode> selectedTreeNodes = om.getSelectedTreeNodes();
                    
                    // a node without parent that is not the root node has been deleted and cannot be moved
                    if ((treeNode.getNodeParent() == null)) {
                        // Only the root may have no parent; any other parentless node is rejected
                        // with a warning before a drag starts.
                        if (!EqualsUtil.isDifferent(rootTreeNode, treeNode)) { /* All ok */ } else {
                            Message.showWarning(L.get("CANNOT_MOVE_DELETED_NODE"), L.get("CANNOT_MOVE"));
                            return; 
                        } 
                    }
                                   
                    Dragboard db = cell.startDragAndDrop(TransferMode.COPY_OR_MOVE);

                    ClipboardContent content = new ClipboardContent();
                    
                    // The dragboard needs some content for the gesture to start; the payload
                    // travels through state.nodesDragged.
                    content.putString(""); // nothing is stored, the dragged nodes are kept in the drag state
                    db.setDragView(cell.snapshot(null, null));
                
                    // Nodes of a drag that ended without a drop are not carried into this drag.
                    state.nodesDragged.clear();
                    state.nodesDragged.addAll(selectedTreeNodes);
                    
                    db.setContent(content);
                }

                event.consume();
            }
        };
        
        // -----------------------------------------
        // drag over 
        // ----------------------------------------- 
        dragOver = new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                Object source = event.getSource();
                Dragboard db = event.getDragboard();
                
                // External file drags are accepted as LINK anywhere and skip cell positioning.
                if (db.hasFiles()) {
                    // edit mode not important
                    // a drop target is not required, a file system drag and drop (files to application) can handle anywhere
                    // but the drag mode must be set LINK
                    event.acceptTransferModes(TransferMode.LINK);
                    event.consume();
                    return;
                }
                
                if (source instanceof EditorTreeCell) {
                    EditorTreeCell cell = (EditorTreeCell) source;

                    // A cell does not accept a drop from its own drag; the drop position is still
                    // recorded.
                    if (event.getGestureSource() != cell) {                
                        // Specify the transfer modes for dropping            
                        event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
                    }
                    
                    applyDragPosition(event, cell);
                }

                event.consume();
            }
        };
        
        // -----------------------------------------
        // drag dropped 
        // -----------------------------------------         
        dragDropped = new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                handleDrop(event, true);
            }
        };
        
        // -----------------------------------------
        // drag done 
        // -----------------------------------------         
        dragDone = new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                // On macOS a null transfer mode at drag done runs the drop logic here, without
                // marking the drop completed.
                if (App.isMac) {
                    TransferMode transferMode = event.getTransferMode();

                    if (transferMode == null) {
                        handleDrop(event, false);
                    }                
                }

                resetDragHighlights();
            }
        };
    }

    /**
     * The mode is taken from the event: COPY copies the dragged nodes, any other mode moves them.
     * Each node is dropped relative to the last recorded target cell and position.
     */
    private void handleDrop(DragEvent event, boolean applyCompleted) {
        TransferMode transferMode = event.getTransferMode();                   
        Dragboard db = event.getDragboard();

        // drop files: let the application handle the dropped files
        if (db.hasFiles()) {                    
            
            Startup.handleDrop(db.getFiles());
            event.consume(); // no other drop targets shall know about this drop
            return;
        }

        List<FileTreeNode> nodesDragged = state.nodesDragged;
        DragDropTarget target = state.dropTarget;

        boolean copy = (transferMode == TransferMode.COPY);

        List<Content> contentToSelect = new ArrayList<>();
        
        for (FileTreeNode treeNode: nodesDragged) {
            // A null result means nothing was added, so there is nothing to select for that node.
            Content added = om.getFileTreeManager().handleDrop(treeNode, target.treeNode, target.targetPos, copy);

            if (added != null) {
                contentToSelect.add(added);
            }
        }
            
        // apply result to tree and refresh selection
        om.getFileTreeManager().applyResults(true);
        om.treeSelect.selectNodes(contentToSelect, true);
        nodesDragged.clear();           

        resetDragHighlights();

        if (applyCompleted) {
            boolean success = true;
            event.setDropCompleted(success);
        }
        event.consume(); // no other drop targets shall know about this drop
    }

    /**
     * With a 20 px cell, y below 5 means ABOVE, y above 15 means BELOW, and anything in between
     * means IN.
     */
    private void applyDragPosition(DragEvent event, EditorTreeCell cell) {
        // top quarter of the cell: above, bottom quarter: below, rest: in
        double mouseY = event.getY();
        Bounds bounds = cell.getBoundsInParent();
        double height = bounds.getHeight();
        double limitTop = height / 4;
        double limitBottom = height - (height / 4);
        FileTreeNode treeNode = cell.getItem();

        if (treeNode == null) {
            // should not happen
            return;
        }

        DragDropTarget target = state.dropTarget;

        // save where we want to drop the moved tree node to
        if (mouseY < limitTop) {
            target.targetPos = TreeTargetPos.ABOVE;
        } else if (mouseY > limitBottom) {
            target.targetPos = TreeTargetPos.BELOW;
        } else {
            target.targetPos = TreeTargetPos.IN;
        }

        // highlight the drag target 
        resetDragHighlights();

        if (target.targetPos == TreeTargetPos.ABOVE) {
            cell.applyDragAbove();
        } else if (target.targetPos == TreeTargetPos.BELOW) {
            cell.applyDragBelow();
        } else {
            cell.applyDragOver();
        }

        state.nodesHighlighted.add(cell);
        target.treeNode = treeNode;
    }
    
    private void resetDragHighlights() {
        for (EditorTreeCell cell: state.nodesHighlighted) {
            cell.resetDragOver();
        }
        
        state.nodesHighlighted.clear();
    }

    // combined state of source and target of a single drag and drop operation (full state)
    private class DragDropState {
        public int mouseDownX;
        public int mouseDownY;
        public boolean mouseDown = false;  // mouse is pressed
        public boolean mouseInControl = false;  // mouse in tree control    
        public TreePath pathClicked;

        // the nodes dragged
        public List<FileTreeNode> nodesDragged = new ArrayList<>();
        public Set<EditorTreeCell> nodesHighlighted = new HashSet<>();
        public DragDropTarget dropTarget = new DragDropTarget();
    }
    
    // only target data of a single drag and drop operation
    private class DragDropTarget  {
        public FileTreeNode treeNode;                                                            // the drop target of the nodes dragged
        public TreeTargetPos targetPos = TreeTargetPos.IN;                                       // where to drop the nodes dragged
    }
}
