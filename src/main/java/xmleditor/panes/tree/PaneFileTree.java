/*
 * Builds and runs the editor's file tree, a multi-select TreeView of FileTreeNode items drawn by
 * EditorTreeCell cells, with key, mouse, drag-and-drop and context-menu handling attached. The
 * constructor registers this pane on the shared ObjectMaster as tree expander and selector, so
 * other code reaches selection and expansion through om.treeSelect and om.treeExpand. Each change
 * of selection is copied into the FileTreeNodes' own selected and render-dirty flags by comparing
 * it against selectedBefore. destroy detaches everything and nulls the fields, so most methods
 * fail if called after it.
 */
package xmleditor.panes.tree;

import com.obtavio.misc.ListUtils;
import com.sun.javafx.util.WeakReferenceQueue;

import cp.util.FxBase;
import cp.util.FxTreeUtils;
import cp.util.Rect;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.Region;
import javafx.util.Callback;

import org.jdom2.Content;

import xml.LogHandler;

import xmleditor.actions.TreeActions;
import xmleditor.context.ContextMenuTree;
import xmleditor.controls.FileTreePath;
import xmleditor.file.ObjectMaster;
import xmleditor.files.Shoutcast;
import xmleditor.interfaces.IDocumentChangedListener;
import xmleditor.panes.tree.cell.EditorTreeCell;
import xmleditor.panes.tree.cell.TreeCellDragDrop;
import xmleditor.panes.tree.interaction.FileTreeKeyListeners;
import xmleditor.panes.tree.interaction.FileTreeMouseListeners;
import xmleditor.tree.FileTreeManager;
import xmleditor.tree.FileTreeNode;
import xmleditor.treeui.ITreeExpand;
import xmleditor.treeui.ITreeSelect;
import xmleditor.xml.XmlFindUtils;

public class PaneFileTree implements ITreeExpand, ITreeSelect, IDocumentChangedListener {

    private ObjectMaster om;
    private TreeView<FileTreeNode> treeView;

    /**
     * One drag-and-drop handler is shared by every cell the factory creates.
     */
    private TreeCellDragDrop dragDrop = new TreeCellDragDrop();
    private ContextMenuTree contextMenu;

    private MyTreeViewSkin skin = null;

    private FileTreeKeyListeners fileTreeKeyListeners;
    private FileTreeMouseListeners fileTreeMouseListeners;

    /**
     * Weak references to every created cell, so destroy can reach the cells still alive without
     * keeping discarded ones from being collected.
     */
    private WeakReferenceQueue<EditorTreeCell> treeCells = new WeakReferenceQueue<>();

    private int counter = 0;
    private int counterItems = 0;

    /**
     * Items that were selected at the last comparison; this is the baseline for
     * updateOnSelectionChanged.
     */
    private Set<TreeItem<FileTreeNode>> selectedBefore = new HashSet<>();

    /**
     * The om fields are set before init, so the listeners created there receive an om that already
     * points to this tree.
     */
    public PaneFileTree(ObjectMaster om) {
        this.om = om;
        this.om.treeActions = new TreeActions(om);
        this.contextMenu = new ContextMenuTree(om);

        om.treeExpand = this;
        om.treeSelect = this;

        init();

        new TreeEditState(om);
    }

    public Region getContent() {

        return treeView;
    }

    /**
     * Scans every cell with the editor_tree_cell style class. Height comes from the lowest bottom
     * edge among cells that have a graphic, and width from the widest content bounds. For example,
     * a bottom of 400 and a widest content of 250 give Rect.get(0, 34, 250, 432).
     */
    public Rect getPrintSize() {


        double maxX = 0;
        double maxY = 0;
        Set<Node> editorTreeCells = treeView.lookupAll(".editor_tree_cell");

        for(Node cellNode: editorTreeCells) {


            EditorTreeCell cell = (EditorTreeCell) cellNode;

            Node graphic = cell.getGraphic();

            Bounds boundsInParent = cell.getBoundsInParent();


            if(graphic != null) {
                maxY = Math.max(boundsInParent.getMaxY(), maxY);
            }

            Rect contentBounds = cell.getContentBounds();
            maxX = Math.max(contentBounds.width, maxX);

        }

        double offsetTop = 34;

        maxY += 32;


        Rect rect = Rect.get(0, offsetTop, maxX, maxY);

        return rect;
    }


    /**
     * Saves the selection, clears it, applies collapseExpandRec to each selected node, then
     * restores the selection without scrolling. The next three methods follow the same pattern and
     * differ only in the collapse flag and the numeric arguments.
     */
    public void collapseAllLevels() {
        List<FileTreeNode> selectedTreeNodes = om.getSelectedTreeNodes();

        om.treeSelect.resetSelection();
        for(FileTreeNode treeNode: selectedTreeNodes) {
            FxTreeUtils.collapseExpandRec(treeNode, true, 0, -1);
        }
        om.treeSelect.selectTreeNodes(selectedTreeNodes, false);

    }
    public void collapseNextLevel() {

        List<FileTreeNode> selectedTreeNodes = om.getSelectedTreeNodes();

        om.treeSelect.resetSelection();
        for(FileTreeNode treeNode: selectedTreeNodes) {
            FxTreeUtils.collapseExpandRec(treeNode, true, 1, 2);
        }
        om.treeSelect.selectTreeNodes(selectedTreeNodes, false);
    }

    public void expandAllLevels() {

        List<FileTreeNode> selectedTreeNodes = om.getSelectedTreeNodes();

        om.treeSelect.resetSelection();
        for(FileTreeNode treeNode: selectedTreeNodes) {
            FxTreeUtils.collapseExpandRec(treeNode, false, 0, -1);
        }
        om.treeSelect.selectTreeNodes(selectedTreeNodes, false);

    }

    public void expandNextLevel() {

        List<FileTreeNode> selectedTreeNodes = om.getSelectedTreeNodes();

        om.treeSelect.resetSelection();
        for(FileTreeNode treeNode: selectedTreeNodes) {
            FxTreeUtils.collapseExpandRec(treeNode, false, 0, 2);
        }
        om.treeSelect.selectTreeNodes(selectedTreeNodes, false);
    }

    /**
     * Fails until updateTreeRoot has set a root.
     */
    public FileTreeNode getRootTreeNodes() {
        return treeView.getRoot().getValue();
    }

    public void requestFocusTreeView() {
        this.treeView.requestFocus();
    }

    public boolean hasFocus() {
        return this.treeView.isFocused();
    }

    /**
     * Listeners go first. The selection is cleared while treeView still exists, so the selection
     * listener fires one last time and clears the nodes' selected flags. Only then are the cells
     * and om released.
     */
    public void destroy() {

        if(fileTreeKeyListeners != null) {
            fileTreeKeyListeners.destroy();
        }

        if(fileTreeMouseListeners != null) {
            fileTreeMouseListeners.destroy();
        }
        fileTreeKeyListeners = null;
        fileTreeMouseListeners = null;

        if(dragDrop != null) {
            dragDrop.destroy();
        }
        dragDrop = null;

        contextMenu = null;

        if(treeView != null) {
            resetSelection();
            treeView.setCellFactory(null);
        }
        treeView = null;

        // Only the cells whose weak references are still alive are destroyed here.
        if(treeCells != null) {
            Iterator<? super EditorTreeCell> iterator = treeCells.iterator();
            while(iterator.hasNext()) {
                EditorTreeCell next = (EditorTreeCell) iterator.next();
                next.destroy();
            }
            treeCells.cleanup();
            treeCells = null;
        }

        om = null;
    }

    private void init() {

        treeView = new TreeView<>();
        treeView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        treeView.setCellFactory(new Callback<TreeView<FileTreeNode>, TreeCell<FileTreeNode>>() {

            @Override
            public TreeCell<FileTreeNode> call(TreeView<FileTreeNode> view) {
                // The cell reads om when it is created and shares the pane's dragDrop handler.
                EditorTreeCell created = new EditorTreeCell(PaneFileTree.this.om, dragDrop);

                treeCells.add(created);

                return created;
            }
        });

        // if tree selection changes
        treeView.getSelectionModel().getSelectedIndices().addListener(new ListChangeListener<Integer>() {

            @Override
            public void onChanged(Change<? extends Integer> c) {

                // Ignores selection events that arrive after destroy has nulled the view.
                if(treeView == null) {
                    return;
                }

                updateOnSelectionChanged();

                Shoutcast.reportTreeNodeSelectedChanged(om);
            }
        });

        fileTreeKeyListeners = new FileTreeKeyListeners(om, treeView);
        fileTreeMouseListeners = new FileTreeMouseListeners(om, treeView);
        // onShow runs before showing, so the menu reflects the current state when it opens at the
        // event position.
        treeView.setOnContextMenuRequested(e -> {
            contextMenu.onShow();
            FxBase.showContextMenu(contextMenu.getMenu(), treeView, e);
        });

    }

    /**
     * Compares the selection against selectedBefore and touches only nodes whose state changed.
     * For example, if {A,B} becomes {B,C}, A is unmarked, C is marked, B is left alone, and
     * selectedBefore becomes {B,C}.
     */
    private void updateOnSelectionChanged() {

        ObservableList<TreeItem<FileTreeNode>> selectedItems = treeView.getSelectionModel().getSelectedItems();

        Set<TreeItem<FileTreeNode>> selectedItemsSet = new HashSet<>(selectedItems.size());
        Set<TreeItem<FileTreeNode>> selectedBeforeSet = new HashSet<>(selectedItems.size());

        selectedItemsSet.addAll(selectedItems);
        selectedBeforeSet.addAll(selectedBefore);

        // check if no longer selected
        int unselected = 0;
        int newlySelected = 0;

        for(TreeItem<FileTreeNode> before: selectedBefore) {
            if(!selectedItemsSet.contains(before)) {
                // no longer selected, unselect it
                before.getValue().setSelected(false);
                before.getValue().setRenderDirty(true);
                unselected++;
            }
        }

        for(TreeItem<FileTreeNode> selected: selectedItems) {
            if(!selectedBeforeSet.contains(selected)) {
                // not previously selected, select it
                selected.getValue().setSelected(true);
                selected.getValue().setRenderDirty(true);

                newlySelected++;
            }
        }

        selectedBefore.clear();
        selectedBefore.addAll(selectedItems);
    }

    /**
     * Sets the node's own selection flag and marks it for re-rendering, without touching the
     * view's selection model.
     */
    private void applyItemSelected(FileTreeNode value, boolean selected) {
        value.setSelected(selected);
        value.setRenderDirty(true);
    }


    /**
     * Scrolls so the node sits about five rows below the top, clamped at 0. Row 12 scrolls to 7,
     * and row 3 or a node that isn't shown (getRow gives -1) scrolls to 0.
     */
    private void scrollTo(FileTreeNode treeNode) {

        if(treeNode == null) {
            return;
        }

        int index = this.treeView.getRow(treeNode);
        index -= 5;
        if(index < 0) {
            index = 0;
        }
        treeView.scrollTo(index);
    }

    @Override
    public void expandPath(FileTreePath path) {

    }

    @Override
    public void resetSelection() {
        this.treeView.getSelectionModel().clearSelection();
    }

    /**
     * Maps the XML content to its tree node; if none is found, selectTreeNode only clears the
     * selection.
     */
    @Override
    public void selectNode(Content content) {

        FileTreeNode treeNode = om.getFileTreeManager().getFileTreeNode(content);
        selectTreeNode(treeNode);
    }

    /**
     * More than three contents are found in one subtree search, and up to three are looked up one
     * at a time, skipping any that aren't found. The result goes through om.treeSelect, which the
     * constructor pointed at this pane.
     */
    @Override
    public void selectNodes(List<Content> contents, boolean scrollToFirst) {

        int count = contents.size();

        FileTreeNode rootTreeNode = getRootTreeNodes();

        List<FileTreeNode> treeNodes = null;

        // if many, then search in subtree until all xml nodes are found
        // if few (1-3), find each node individually
        if(count > 3) {
            treeNodes = XmlFindUtils.findTreeNodes(rootTreeNode, contents, null);
        }else {

            treeNodes = new ArrayList<FileTreeNode>();
            for(Content content: contents) {
                FileTreeNode found = XmlFindUtils.findJTreeNode(rootTreeNode, content);
                if(found == null) {
                    continue;
                }

                treeNodes.add(found);
            }
        }

        om.treeSelect.selectTreeNodes(treeNodes, scrollToFirst);
    }

    /**
     * The node's flags are updated by the selection listener, not set here directly.
     */
    @Override
    public void selectTreeNode(FileTreeNode treeNode) {

        this.treeView.getSelectionModel().clearSelection();
        if(treeNode != null) {

            this.treeView.getSelectionModel().select(treeNode);
        }
    }

    /**
     * Unmarks the currently selected nodes, clears the view's selection and marks the targets. The
     * targets are then passed to ensureExpanded and selectExpandedTreeNodes.
     */
    @Override
    public void selectTreeNodes(List<FileTreeNode> treeNodes, boolean scrollToFirst) {

        for(TreeItem<FileTreeNode> current: treeView.getSelectionModel().getSelectedItems()) {

            FileTreeNode value = current.getValue();
            applyItemSelected(value, false);
        }
        this.treeView.getSelectionModel().clearSelection();

        for(FileTreeNode treeNode: treeNodes) {
            applyItemSelected(treeNode, true);
        }

        List<TreeItem<FileTreeNode>> itemsSelected = new ArrayList<>();
        // FileTreeNode is itself a TreeItem, so the nodes can be added to this list as they are.
        itemsSelected.addAll(treeNodes);

        FxTreeUtils.ensureExpanded(itemsSelected, false);

        FxTreeUtils.selectExpandedTreeNodes(this.treeView, itemsSelected);

        // Runs the comparison directly so that selectedBefore and the node flags match the final
        // selection; a repeat run changes nothing because nothing differs.
        updateOnSelectionChanged();

        Shoutcast.reportTreeNodeSelectedChanged(this.om);


        // scrollTo ignores a null first node.
        if(scrollToFirst) {
            FileTreeNode first = ListUtils.getFirst(treeNodes);
            scrollTo(first);
        }
    }

    @Override
    public void selectTreeNodeAfterUpdateTree(FileTreeNode treeNode) {

    }

    /**
     * Nodes are copied into a TreeItem list because that is the type ensureExpanded takes.
     */
    @Override
    public void expand(List<FileTreeNode> nodes) {

        List<TreeItem<FileTreeNode>> toExpand = new ArrayList<>();
        for(FileTreeNode treeNode: nodes) {

            toExpand.add(treeNode);
        }

        FxTreeUtils.ensureExpanded(toExpand, true);
    }

    @Override
    public boolean isSelected(FileTreeNode treeNode) {
        return treeView.getSelectionModel().getSelectedItems().contains(treeNode);
    }

    /**
     * Null entries in the selection are logged and skipped.
     */
    public List<FileTreeNode> getSelectedTreeNodes() {

        List<FileTreeNode> list = new ArrayList<>();

        for(TreeItem<FileTreeNode> current: treeView.getSelectionModel().getSelectedItems()) {

            if(current == null) {
                LogHandler.warn("Selected tree node is null");
                continue;
            }

            list.add(current.getValue());
        }
        return list;
    }

    /**
     * Returns the first non-null selected node, or null if the selection is empty or holds only
     * nulls.
     */
    public FileTreeNode getSelectedTreeNodeFirst() {

        ObservableList<TreeItem<FileTreeNode>> selection = treeView.getSelectionModel().getSelectedItems();
        if(selection.isEmpty()) {
            return null;
        }

        for(TreeItem<FileTreeNode> current: selection) {
            if(current == null) {
                LogHandler.warn("Selected tree node is null");
                continue;
            }
            return current.getValue();
        }

        return null;

    }

    public boolean hasMultipleSelection() {
        return this.treeView.getSelectionModel().getSelectedItems().size() > 1;
    }

    public boolean hasSelection() {
        return ! this.treeView.getSelectionModel().getSelectedItems().isEmpty();
    }

    public void refresh() {
        treeView.refresh();
    }

    /**
     * The root is expanded before it is set, so its children show at once.
     */
    @Override
    public void updateTreeRoot() {
        FileTreeManager fileTreeManager = om.getFileTreeManager();

        FileTreeNode rootTreeNode = fileTreeManager.getRootTreeNode();
        rootTreeNode.setExpanded(true);
        treeView.setRoot(rootTreeNode);
    }


    public void hideContextMenu() {
        contextMenu.getMenu().hide();
    }

    public TreeView<FileTreeNode> getTreeView() {
        return treeView;
    }


    public ObjectMaster getOm() {
        return this.om;
    }
}
