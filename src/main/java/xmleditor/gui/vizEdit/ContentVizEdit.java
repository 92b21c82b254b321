/*
 * Shows an XML tree as a canvas of boxes in a JavaFX Pane: each Box wraps a FileTreeNode, and its
 * expanded element children become child boxes joined to it by lines. A full repaint clears the
 * pane, walks the box tree from rootBox to paint the lines, adds each box's control at its layout
 * position while growing maxX and maxY, and finally adds the drag rectangle. Editing actions
 * (align, distribute, duplicate, expand, collapse, hide, clipboard, delete) work on the shared
 * selectedBoxes list and then change either box coordinates or the XML tree through ObjectMaster
 * before repainting. As a tree listener, every data change runs reInit, which rebinds the boxes to
 * the current tree nodes by index and drops boxes whose nodes no longer fit.
 */
package xmleditor.gui.vizEdit;

import com.obtavio.misc.Pair;

import components.print.intf.IPrintSettingsListener;

import cp.util.Rect;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Pane;

import org.jdom2.Attribute;
import org.jdom2.Content;

import xml.LogHandler;

import xmleditor.dialogs.Message;
import xmleditor.file.ObjectMaster;
import xmleditor.gui.vizEdit.box.BoxControl;
import xmleditor.gui.vizEdit.controls.FxPoint;
import xmleditor.gui.vizEdit.interaction.VizBoxMouseInteraction;
import xmleditor.gui.vizEdit.interaction.VizEditContextMenu;
import xmleditor.gui.vizEdit.interaction.VizMouseInteraction;
import xmleditor.gui.vizEdit.paint.ShapePainter;
import xmleditor.interfaces.ITreeListener;
import xmleditor.lang.L;
import xmleditor.misc.UtilsCopyPasteDelete;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.XmlAttributeUtils;
import xmleditor.xml.XmlFindUtils;
import xmleditor.xml.XmlGetUtils;
import xmleditor.xml.XmlTypeUtils;
import xmleditor.xml.XmlUpdateUtils;

public class ContentVizEdit implements ITreeListener, Printable, IPrintSettingsListener {

    /**
     * Start value for the minimum searches over box coordinates in distribution and alignment; the
     * first real coordinate below it replaces it.
     */
    private static double HIGH_NUMBER = 999999999;

    /**
     * Half of this, 30 by integer division, is the margin that applySize adds past the rightmost
     * and lowest box edges.
     */
    public static final int BORDER_WIDTH = 60;

    /**
     * zoomHighEnoughForEdit compares the current zoom against this; for example, a zoom of 0.25 is
     * below it and gives false.
     */
    public static double EDIT_MODE_MIN_ZOOM = 0.3;

    private ObjectMaster om = null;
    private Box rootBox = null;

    private VizDesign design = null;

    /**
     * Shared with the mouse interaction classes. Its order matters: alignNeighbors uses the first
     * entry as the reference box. addToSelectedBoxes keeps entries unique.
     */
    public List<Box> selectedBoxes = new ArrayList<>();

    /**
     * Stored by setZoom; paintContent derives newBoxSpace from it on every paint.
     */
    private double zoom = 1;
    // space between two boxes in edit mode
    private double newBoxSpace = 0;

    /**
     * print reports pages only for indices below this count.
     */
    private int pageCount = 1;
    private double scale = 1;
    private Pane pane;
    private ScrollPane scrollPaneParent;
    public VizMouseInteraction interaction;
    public VizBoxMouseInteraction boxInteraction;
    public VizEditContextMenu contextMenu = new VizEditContextMenu(this);

    /**
     * Extent of the painted boxes. paintContent resets both to 0 before a full paint; repaintBox
     * only ever raises them, so partial refreshes never shrink them.
     */
    private double maxX = 0;
    private double maxY = 0;

    private ShapePainter linesPainter;

    /**
     * Wiring order matters: the painter and both interaction objects must exist before
     * fullRefresh, because the pane handlers and addMisc read from interaction. The root box is
     * created at 10,10 with index -1, since it has no parent.
     */
    public ContentVizEdit(ObjectMaster om, Pane pane, ScrollPane scrollPaneParent) {
        this.om = om;
        this.pane = pane;
        this.scrollPaneParent = scrollPaneParent;

        this.linesPainter = new ShapePainter(pane);

        om.contentVizEdit = this;

        om.addTreeListener(this);
        this.design = VizDesign.DESIGN_STANDARD;
        this.interaction = new VizMouseInteraction(this);
        this.boxInteraction = new VizBoxMouseInteraction(om, this);

        this.rootBox = new Box(om, -1, om.getFileTreeManager().getRootTreeNode(), 10, 10);

        pane.setOnMouseClicked(interaction.mouseClicked);
        pane.setOnMousePressed(interaction.mousePressed);
        pane.setOnMouseReleased(interaction.mouseReleased);
        pane.setOnMouseDragged(interaction.mouseDragged);

        fullRefresh();
    }

    /**
     * A fresh root box drops every expanded, hidden and moved child box, so only the root is shown
     * after the repaint.
     */
    public void resetVizEdit() {
        this.rootBox = new Box(om, -1, om.getFileTreeManager().getRootTreeNode(), 10, 10);
        selectedBoxes.clear();
        fullRefresh();
    }

    public void fullRefresh() {
        pane.getChildren().clear();
        paintContent();
    }

    /**
     * Lines are painted before the boxes, so the box controls are added to the pane after the line
     * nodes and sit above them; the drag rectangle is added last and sits on top. The new box gap
     * scales with zoom, for example zoom 0.5 gives 25.
     */
    private void paintContent() {
        this.maxX = 0;
        this.maxY = 0;
        this.newBoxSpace = 50 * zoom;
        paintLinesRec(this.linesPainter, this.rootBox);
        repaintBox(this.rootBox, true);
        addMisc();
    }

    /**
     * Update one box
     */
    public void refreshBox(Box box) {
        // Arrays.asList only wraps the single box; refreshBoxes just iterates it.
        refreshBoxes(Arrays.asList(box));
    }

    /**
     * Update multiple boxes
     */
    public void refreshBoxes(List<Box> boxes) {
        // Each box is repainted without its children. The lines are then redrawn once for the
        // whole tree, because moving one box changes the lines to both its parent and its
        // children.
        for (Box box : boxes) {
            repaintBox(box, false);
        }
        updateLines();
    }

    /**
     * Refreshes the box's content, makes sure its control is in the pane, moves it to the box's
     * coordinates and widens maxX and maxY; with withChildren it recurses pre-order through the
     * whole subtree.
     */
    private void repaintBox(Box boxToPaint, boolean withChildren) {
        boxToPaint.updateContent();

        BoxControl control = boxToPaint.getControl();
        ObservableList<Node> children = pane.getChildren();
        // JavaFX rejects a node added twice to the same parent, so the control is only added when
        // it is not already a child.
        if (!children.contains(control)) {
            children.add(control);
        }

        /*
         * Update position
         */
        updatePosition(boxToPaint);

        this.maxX = Math.max(this.maxX, boxToPaint.getXRight());
        this.maxY = Math.max(this.maxY, boxToPaint.getYBottom());

        if (withChildren == false) {
            return;
        }
        for (Box child : boxToPaint.getChildrenBoxes()) {
            repaintBox(child, withChildren);
        }
    }

    private void addMisc() {
        pane.getChildren().add(this.interaction.getRectangleDrag());
    }

    /**
     * Every node carrying the line CSS class is removed before repainting; without this, each call
     * would stack a second set of lines over the first.
     */
    public void updateLines() {
        /*
         * First delete all old lines
         */
        ObservableList<Node> children = pane.getChildren();
        Set<Node> lines = pane.lookupAll("."+CanvasConstants.CSS_CLASS_LINE);
        children.removeAll(lines);

        /*
         * Then paint again
         */
        paintLinesRec(this.linesPainter, this.rootBox);
    }

    /**
     * Update control position in canvas
     */
    public void updatePositions() {
        updatePositions(this.rootBox);
    }

    /**
     * Pre-order walk that only moves existing controls; it neither adds controls nor changes maxX
     * and maxY.
     */
    private void updatePositions(Box boxToUpdate) {
        updatePosition(boxToUpdate);
        for (Box child : boxToUpdate.getChildrenBoxes()) {
            updatePositions(child);
        }
    }

    private void updatePosition(Box boxToUpdate) {
        BoxControl control = boxToUpdate.getControl();
        control.setLayoutX(boxToUpdate.getX());
        control.setLayoutY(boxToUpdate.getY());
    }

    /**
     * Canvas size is the box extent plus a 30 margin, but never less than the scroll pane size
     * minus 15; for example, maxX 400 with a viewport width of 800 gives 785.
     */
    private void applySize() {
        double canvasWidth = this.maxX + BORDER_WIDTH / 2;
        double canvasHeight = this.maxY + BORDER_WIDTH / 2;

        if (canvasWidth < scrollPaneParent.getWidth()) {
            canvasWidth = scrollPaneParent.getWidth() - 15;
        }

        if (canvasHeight < this.scrollPaneParent.getHeight()) {
            canvasHeight = scrollPaneParent.getHeight() - 15;
        }
    }

    /**
     * Clearing the selection notifies the pane so its action buttons follow the empty selection.
     */
    public void deselectSelectedBoxes() {
        selectedBoxes.clear();
        onBoxSelectedStateChanged();
    }

    @Override
    public void setZoom(double zoom, boolean reinit) {
        this.zoom = zoom;
        if (reinit) {
            reInit();
        }
    }

    /**
     * The line-out mode decides both the anchor points in paintLinesRec and where expandIndex
     * places new children, so a full repaint follows.
     */
    public void setModeSelectedBoxes(CanvasConstants.ModeLineOut mode) {
        for (Box selectedBox : selectedBoxes) {
            selectedBox.setModeLineOut(mode);
        }
        fullRefresh();
    }

    /**
     * One selected box lines up its siblings to itself, while several boxes line up among
     * themselves; with none selected, only a repaint happens.
     */
    public void performAlign(CanvasConstants.CanvasAlign mode) {
        if (selectedBoxes.size() == 1) {
            alignNeighbors(mode);
        }
        if (selectedBoxes.size() > 1) {
            alignSelected(mode);
        }
        fullRefresh();
    }

    /**
     * Duplicates every selected box that has a parent box, applies the tree changes once,
     * optionally clears the copies, and then expands the copies in their parents. The root box has
     * no parent and is skipped.
     */
    public void performDuplicate(boolean empty) {
        List<Content> contentCreated = new ArrayList<>();

        /*
         * Duplicate treeNodes
         * keeps track of the index that if the parent has open only this index
         *
         * Save indices that should be opened
         */
        List<Pair<Box, Integer>> indicesToOpen = new ArrayList<>();

        /*
         * 'future index' is the index they will have after they have been created
         */
        Map<Box, Integer> futureIndex = new HashMap<>();

        for (int i = 0; i < selectedBoxes.size(); i++) {
            Box box = selectedBoxes.get(i);

            Box parentBox = VizUtils.getParentBoxRec(this.rootBox, box);

            if (parentBox != null) {
                // futureIndex assumes each copy lands at the end of its parent's children. For
                // example, with a parent that has 3 children and two of its children selected, the
                // first copy gets index 3 and the second gets 4.
                Integer index = futureIndex.get(parentBox);
                if (index == null) {
                    // will be put at the end
                    index = parentBox.getTreeNode().getChildCount();
                }
                else {
                    index++;
                }

                // set future index
                futureIndex.put(parentBox, index);
                indicesToOpen.add(Pair.get(box, index));

                Content createdContent = this.om.getFileTreeManager().duplicateNode(box.getTreeNode(), null, false);
                contentCreated.add(createdContent);
            }
        }
        // Results are applied once after all duplicates, before the created Content is searched in
        // the tree below.
        this.om.getFileTreeManager().applyResults(true);

        if (empty) {
            /*
             * Empty
             */
            for (Content content : contentCreated) {
                // The created Content is mapped back to its tree node so that its content can be
                // cleared, leaving an empty copy.
                FileTreeNode created = XmlFindUtils.findJTreeNode(this.om.getFileTreeManager().getRootTreeNode(), content);
                XmlUpdateUtils.clearContent(created);
            }
        }

        for (Pair<Box, Integer> entry : indicesToOpen) {
            Box box = entry.getFirst();
            // The parent is looked up again because the tree changed; expandIndex without force
            // opens only children that count as expandable.
            Box parentBox = VizUtils.getParentBoxRec(this.rootBox, box);
            expandIndex(parentBox, entry.getSecond(), false);
        }

        reInit();
        fullRefresh();
    }

    /**
     * force bypasses the expandability check, but expandIndex still skips already expanded
     * children and nodes that are not elements.
     */
    public void performExpandAll() {
        for (int i = 0; i < selectedBoxes.size(); i++) {
            Box box = selectedBoxes.get(i);
            FileTreeNode treeNode = box.getTreeNode();
            for (int j = 0; j < XmlGetUtils.getValidChildren(treeNode, om).size(); j++) {
                if (!box.isChildExpanded(j)) {
                    expandIndex(box, j, true);
                }
            }
        }
        fullRefresh();
    }

    /**
     * Loops over all tree children by index, but collapses only when the node has at least one
     * valid child and that index is currently expanded.
     */
    public void performCollapseAll() {
        for (int i = 0; i < selectedBoxes.size(); i++) {
            Box box = selectedBoxes.get(i);
            List<FileTreeNode> children = XmlGetUtils.getValidChildren(box.getTreeNode(), om);
            for (int j = 0; j < box.getTreeNode().getChildCount(); j++) {
                if (!children.isEmpty() && box.isChildExpanded(j)) {
                    box.collapseChild(j);
                }
            }
        }
        fullRefresh();
    }

    /**
     * Hidden boxes stay with their parent, so a later expandIndex can show them again at their old
     * position through getHiddenChild.
     */
    public void performHide() {
        for (int i = 0; i < selectedBoxes.size(); i++) {
            VizUtils.hideBoxInParent(this.rootBox, selectedBoxes.get(i));
        }
        fullRefresh();
    }

    /**
     * A failure is shown to the user and logged; the canvas is repainted either way.
     */
    public void performCopy() {
        try {
            UtilsCopyPasteDelete.doCopyNodesXml(this.om, getTreeNodes(), true);
        } catch (IOException ex) {
            Message.showError(L.get("COPY_FAILED"), L.get("COPY_FAILED_TITLE"));
            LogHandler.warn("copy failed: vizEdit", ex);
        }
        fullRefresh();
    }

    /**
     * The selected tree nodes are passed as the paste targets.
     */
    public void performPaste() {
        try {
            UtilsCopyPasteDelete.doPaste(this.om, getTreeNodes(), null);
        } catch (IOException ex) {
            Message.showError(L.get("PASTE_FAILED"), L.get("PASTE_FAILED_TITLE"));
            LogHandler.warn("paste failed: vizEdit", ex);
        }
        fullRefresh();
    }

    /**
     * An IOException in copy or delete skips the box removal, so boxes leave the canvas only when
     * both steps succeed.
     */
    public void performCut() {
        List<FileTreeNode> treeNodes = getTreeNodes();
        try {
            UtilsCopyPasteDelete.doCopyNodesXml(this.om, treeNodes, true);
            UtilsCopyPasteDelete.doDelete(this.om, treeNodes);
            for (Box box : this.selectedBoxes) {
                VizUtils.removeBoxFromParent(this.rootBox, box);
            }
        } catch (IOException ex) {
            Message.showError(L.get("COPY_FAILED"), L.get("COPY_FAILED_TITLE"));
            LogHandler.warn("copy failed2: vizEdit", ex);
        }
        fullRefresh();
    }

    /**
     * Deletes the selected nodes from the tree, then detaches their boxes from their parents so
     * they are not painted again.
     */
    public void performDelete() {
        UtilsCopyPasteDelete.doDelete(this.om, getTreeNodes());
        for (Box box : this.selectedBoxes) {
            VizUtils.removeBoxFromParent(this.rootBox, box);
        }
        fullRefresh();
    }

    /**
     * Tree nodes come back in the same order as the selection.
     */
    private List<FileTreeNode> getTreeNodes() {
        List<FileTreeNode> treeNodes = new ArrayList<>();
        for (Box box : this.selectedBoxes) {
            treeNodes.add(box.getTreeNode());
        }
        return treeNodes;
    }

    /*
     * Distribution
     */
    public void performDistribute(boolean vertOrHorz) {
        if (selectedBoxes.size() < 3) {
            return;
        }
        if (vertOrHorz) {
            // Vertical distribute

            // Calculate space availble
            double miny = HIGH_NUMBER;
            double maxy = 0;
            int heightSum = 0;
            for (Box curr : selectedBoxes) {
                if (curr.getY() < miny) {
                    miny = curr.getY();
                }
                if (curr.getY() + curr.getHeight() > maxy) {
                    maxy = curr.getY() + curr.getHeight();
                }
                heightSum += curr.getHeight();
            }
            double space = maxy - miny - heightSum;
            double singleSpace = space / (selectedBoxes.size() - 1);

            // sorted elements
            List<Box> boxesSorted = new ArrayList<>();
            boxesSorted.addAll(selectedBoxes);
            VizUtils.BoxPosComparator comparator = new VizUtils.BoxPosComparator(true);
            // Boxes are sorted with the comparator built for the same direction and then laid out
            // in that order from the minimum.
            Collections.sort(boxesSorted, comparator);

            // apply distribution
            double curry = miny;
            for (Box curr : boxesSorted) {
                curr.setY(curry);
                curry += curr.getHeight() + singleSpace;
            }

        } else {
            // Horizontal distribute

            // Calculate space availble
            double minx = HIGH_NUMBER;
            double maxx = 0;
            int widthSum = 0;
            for (Box curr : selectedBoxes) {
                if (curr.getX() < minx) {
                    minx = curr.getX();
                }
                if (curr.getX() + curr.getWidth() > maxx) {
                    maxx = curr.getX() + curr.getWidth();
                }
                widthSum += curr.getWidth();
            }
            double space = maxx - minx - widthSum;
            double singleSpace = space / (selectedBoxes.size() - 1);

            // sorted elements
            List<Box> boxesSorted = new ArrayList<>();
            boxesSorted.addAll(selectedBoxes);
            VizUtils.BoxPosComparator comparator = new VizUtils.BoxPosComparator(false);
            Collections.sort(boxesSorted, comparator);

            // apply distribution
            double currx = minx;
            for (Box curr : boxesSorted) {
                curr.setX(currx);
                currx += curr.getWidth() + singleSpace;
            }

        }

        fullRefresh();
    }

    /*
     * Alignment 
     */
    public void alignNeighbors(CanvasConstants.CanvasAlign align) {

        Box box = selectedBoxes.get(0);
        Box parentBox = VizUtils.getParentBoxRec(this.rootBox, box);
        if (parentBox == null) {
            return;
        }

        /*
         * Set all neighbors
         */
        if (align.isLeft()) {
            double left = box.getX();
            for (Box curr : parentBox.getChildrenBoxes()) {
                if (curr.equals(box)) {
                    continue;
                }
                curr.setX(left);
            }
        } else if (align.isRight()) {
            double right = box.getX() + box.getWidth();
            for (Box curr : parentBox.getChildrenBoxes()) {
                if (curr.equals(box)) {
                    continue;
                }
                curr.setX(right - curr.getWidth());
            }
        } else if (align.isTop()) {
            double top = box.getY();
            for (Box curr : parentBox.getChildrenBoxes()) {
                if (curr.equals(box)) {
                    continue;
                }
                curr.setY(top);
            }
        } else if (align.isBottom()) {
            double bottom = box.getY() + box.getHeight();
            for (Box curr : parentBox.getChildrenBoxes()) {
                if (curr.equals(box)) {
                    continue;
                }
                curr.setY(bottom - curr.getHeight());
            }
        }

        fullRefresh();
    }

    /**
     * Moves all selected boxes to the outermost edge among them; for example, tops at y 40, 10 and
     * 70 all become 10, while right and bottom alignment keep each box's size and match its far
     * edge.
     */
    public void alignSelected(CanvasConstants.CanvasAlign align) {
        if (align.isLeft()) {
            double min = HIGH_NUMBER;
            for (Box curr : selectedBoxes) {
                if (min > curr.getX()) {
                    min = curr.getX();
                }
            }
            for (Box curr : selectedBoxes) {
                curr.setX(min);
            }
        } else if (align.isRight()) {
            double max = 0;
            for (Box curr : selectedBoxes) {
                double right = curr.getX() + curr.getWidth();
                if (max < right) {
                    max = right;
                }
            }
            for (Box curr : selectedBoxes) {
                curr.setX(max - curr.getWidth());
            }
        } else if (align.isTop()) {
            double min = HIGH_NUMBER;
            for (Box curr : selectedBoxes) {
                if (min > curr.getY()) {
                    min = curr.getY();
                }
            }
            for (Box curr : selectedBoxes) {
                curr.setY(min);
            }
        } else if (align.isBottom()) {
            double max = 0;
            for (Box curr : selectedBoxes) {
                double right = curr.getY() + curr.getHeight();
                if (max < right) {
                    max = right;
                }
            }
            for (Box curr : selectedBoxes) {
                curr.setY(max - curr.getHeight());
            }
        }
        fullRefresh();
    }

    /**
     * Set the treeNode of the box recursively with backup
     */
    public void setTreeNodeRec(Box box) {
        box.createContent();
        List<FileTreeNode> children = XmlGetUtils.getValidChildren(box.getTreeNode(), om);
        ArrayList<Box> childrenBoxes = box.getChildrenBoxes();

        /*
         * Remove children that dont exist as filetreenode anymore or are of wrong type, because the file was changed
         * We have a reference to the removed children - if this file is overriden with an undo it is perfectly ok
         * if there were some changes after the save within the now removed children to loose these during overriding
         */
        ArrayList<Box> childrenToRemove = new ArrayList<>();
        for (Box child : childrenBoxes) {
            int index = child.getIndexInParent();
            if (index >= children.size()) {
                childrenToRemove.add(child);
            } else {
                FileTreeNode childTreeNode = children.get(index);
                if (!XmlTypeUtils.isElement(childTreeNode)) {
                    childrenToRemove.add(child);
                } else {
                    child.setTreeNode(this.om, childTreeNode);
                }
            }
        }
        // Removal is collected first and done after the loop, because removing from childrenBoxes
        // while iterating it would throw a ConcurrentModificationException.
        childrenBoxes.removeAll(childrenToRemove);

        /*
         * Remove invalid children (=not shown anymore)
         */
        removeInvalidChildren(box);

        /*
         * Do recursive
         * Only those that were present before! New blocks would have a new node anyhow
         */
        for (Box child : childrenBoxes) {
            setTreeNodeRec(child);
        }
    }

    /**
     * Removes the boxes that cannot be seen for this child. Old boxes that contained children that were invalid because of a change of xsd
     * withould saving the editor, and then pressing undo, these boxes are still alive.
     */
    private void removeInvalidChildren(Box box) {
        ArrayList<Box> childrenBoxes = box.getChildrenBoxes();
        List<FileTreeNode> children = XmlGetUtils.getValidChildren(box.getTreeNode(), om);
        for (int i = 0; i < childrenBoxes.size(); i++) {
            Box child = childrenBoxes.get(i);
            ArrayList<Attribute> attributes = XmlAttributeUtils.getValidAttributes(child.getTreeNode(), this.om);
            boolean doShow = VizUtils.isExpandableChild(box, this.om, child.getIndexInParent());
            if (attributes.size() > 0) {
                doShow = true;
            }
            boolean notNecessary = child.getIndexInParent() >= children.size();
            if (notNecessary || !doShow) {
                box.removeChild(child);
                // Stepping i back compensates for the shift when removeChild takes the child out
                // of the list being indexed.
                i--;
            }
        }
    }

    /**
     * The root must be rebound to the current root tree node first, because setTreeNodeRec reads
     * each box's node to find its children.
     */
    public void reInit() {
        this.rootBox.setTreeNode(this.om, this.om.getFileTreeManager().getRootTreeNode());
        setTreeNodeRec(this.rootBox);

        updatePreferredSize();
        fullRefresh();

        this.om.paneVizEdit.updateUndoButtons();
    }

    /**
     * For each child, the parent anchor is chosen by the position of the child's node among the
     * parent's valid children, and the child anchor is on the opposite side. For example, a parent
     * in BOTTOM mode connects to the child's TOP point. The walk then recurses pre-order.
     */
    private void paintLinesRec(ShapePainter painter, Box box) {
        for (Box child : box.getChildrenBoxes()) {
            /*
             * Draw line from box to child
             */
            List<FileTreeNode> children = XmlGetUtils.getValidChildren(box.getTreeNode(), om);
            int index = children.indexOf(child.getTreeNode());
            FxPoint pointParent = box.getPos(box.getModeLineOut(), index);
            FxPoint pointChild = null;
            CanvasConstants.ModeLineOut modeLineOut = box.getModeLineOut();
            if (modeLineOut.isTop()) {
                pointChild = child.getPos(CanvasConstants.ModeLineOut.BOTTOM, -1);
            } else if (modeLineOut.isRight()) {
                pointChild = child.getPos(CanvasConstants.ModeLineOut.LEFT, -1);
            } else if (modeLineOut.isBottom()) {
                pointChild = child.getPos(CanvasConstants.ModeLineOut.TOP, -1);
            } else if (modeLineOut.isLeft()) {
                pointChild = child.getPos(CanvasConstants.ModeLineOut.RIGHT, -1);
            } else if (modeLineOut.isCenter()) {
                pointChild = child.getPos(CanvasConstants.ModeLineOut.CENTER, -1);
            }
            painter.setColor(design.lineColor);
            painter.drawLine(pointParent.getX(), pointParent.getY(), pointChild.getX(), pointChild.getY(), true);

            paintLinesRec(painter, child);
        }
    }

    /**
     * Expand a box
     * in index is the index in the list of valid children
     */
    public void expandIndex(Box box, int index, boolean force) {
        /*
         * Check if expandable
         */
        if (!force) {
            if (!VizUtils.isExpandableChild(box, this.om, index)) {
                return;
            }
        }

        /*
         * Check if alreaddy expanded
         */
        if (box.isChildExpanded(index)) {
            return;
        }

        /*
         * Get treeNode and check if element
         */
        FileTreeNode treeNode = XmlGetUtils.getValidChildren(box.getTreeNode(), this.om).get(index);
        if (!XmlTypeUtils.isElement(treeNode)) {
            return;
        }

        /*
         * Show child again if existing else create new child
         */
        Box found = box.getHiddenChild(treeNode);
        Box childBox = null;
        if (found != null) {
            box.showHiddenChild(found);
            childBox = found;
        } else {
            // The 10,10 start is replaced at once by a position beside the parent in its line-out
            // direction. For example, in right mode a parent at x 10 with width 100 and a gap of
            // 50 puts the new box at x 160 and the parent's y.
            Box newBox = new Box(this.om, index, treeNode, 10, 10);

            CanvasConstants.ModeLineOut modeLineOut = box.getModeLineOut();
            FxPoint startPos = null;
            if (modeLineOut.isRight()) {
                startPos = new FxPoint(box.getX() + box.getWidth() + newBoxSpace, box.getY());
            } else if (modeLineOut.isBottom()) {
                startPos = new FxPoint(box.getX(), box.getY() + box.getHeight() + newBoxSpace);
            }
            if (modeLineOut.isTop()) {
                startPos = new FxPoint(box.getX(), box.getY() - newBox.getHeight() - newBoxSpace);
            } else if (modeLineOut.isLeft()) {
                startPos = new FxPoint(box.getX() - newBox.getWidth() - newBoxSpace, box.getY());
            }
            if (modeLineOut.isCenter()) {
                startPos = new FxPoint(box.getX() + box.getWidth() / 2, box.getY() + box.getHeight() / 2);
            }
            newBox.setX(startPos.getX());
            newBox.setY(startPos.getY());

            // Left, right and center modes slide the new box downward to find space; top and
            // bottom modes slide it rightward.
            boolean verticalORHorizontal = true;
            if (modeLineOut.isTop() || modeLineOut.isBottom()) {
                verticalORHorizontal = false;
            }
            moveToFreeSpace(this.rootBox, newBox, verticalORHorizontal);

            box.addChild(newBox);
            childBox = newBox;
        }
        // Both the parent and the child are repainted so that the new control is added and the
        // lines include the new edge.
        refreshBoxes(Arrays.asList(box, childBox));

        updatePreferredSize();
    }

    @Deprecated
    public void updatePreferredSize() {
    }

    public VizDesign getDesign() {
        return this.design;
    }

    public void setDesign(VizDesign design) {
        this.design = design;
    }

    /**
     * Moves a new box to be placed to an appropriate free space
     */
    private void moveToFreeSpace(Box startFrom, Box boxToPlace, boolean verticalORHorziontal) {
        Rect rect = boxToPlace.getRectangle();
        while (!canBePlacedHere(startFrom, rect)) {
            if (verticalORHorziontal) {
                rect.setY(rect.getY() + this.newBoxSpace);
            } else {
                rect.setX(rect.getX() + this.newBoxSpace);
            }
        }
        boxToPlace.setX(rect.getX());
        boxToPlace.setY(rect.getY());
    }

    /**
     * Checks only the four corners of the needed space against this box, then recurses into every
     * child box; one hit anywhere makes the space unusable.
     */
    private boolean canBePlacedHere(Box currBox, Rect spaceNeeded) {
        Rect rect = currBox.getRectangle();
        if (VizUtils.isInRect(spaceNeeded.getX(), spaceNeeded.getY(), rect)) {
            return false;
        }
        if (VizUtils.isInRect(spaceNeeded.getX() + spaceNeeded.getWidth(), spaceNeeded.getY(), rect)) {
            return false;
        }
        if (VizUtils.isInRect(spaceNeeded.getX(), spaceNeeded.getY() + spaceNeeded.getHeight(), rect)) {
            return false;
        }
        if (VizUtils.isInRect(spaceNeeded.getX() + spaceNeeded.getWidth(), spaceNeeded.getY() + spaceNeeded.getHeight(), rect)) {
            return false;
        }
        for (Box child : currBox.getChildrenBoxes()) {
            boolean ok = canBePlacedHere(child, spaceNeeded);
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void treeNodeSelectedChanged() {
    }

    @Override
    public void treeDataChanged() {
        reInit();
    }

    @Override
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        if (pageIndex >= pageCount) {
            return Printable.NO_SUCH_PAGE;
        }
        return Printable.PAGE_EXISTS;
    }

    @Override
    public void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    public double getZoom() {
        return this.zoom;
    }

    public Box getRootBox() {
        return rootBox;
    }

    public void setRootBox(Box rootBox) {
        this.rootBox = rootBox;
    }

    public boolean getHasDragged() {
        return boxInteraction.getHasDragged();
    }

    /**
     * A null box is logged with a fresh exception to capture the caller's stack. The listeners are
     * notified even when the box was already selected.
     */
    public void addToSelectedBoxes(Box box) {
        if (box == null) {
            LogHandler.error("Add null box", new Exception());
            return;
        }
        if (!this.selectedBoxes.contains(box)) {
            this.selectedBoxes.add(box);
        }
        onBoxSelectedStateChanged();
    }

    public void toggleBoxSelected(Box box) {
        if (this.selectedBoxes.contains(box)) {
            removeFromSelectedBoxes(box);
        } else {
            addToSelectedBoxes(box);
        }
    }

    public void deselected(Box box) {
        removeFromSelectedBoxes(box);
    }

    public void removeFromSelectedBoxes(Box box) {
        selectedBoxes.remove(box);
        onBoxSelectedStateChanged();
    }

    /**
     * The pane's action buttons are updated on every selection change, so they follow the current
     * selection.
     */
    public void onBoxSelectedStateChanged() {
        this.om.paneVizEdit.updateActionButtons();
    }

    public Box getBoxDragged() {
        return boxInteraction.getBoxDragged();
    }

    public boolean zoomHighEnoughForEdit() {
        return zoom >= EDIT_MODE_MIN_ZOOM;
    }

    /**
     * The contains check keeps JavaFX from rejecting a control that is already in the pane.
     */
    public void add(Control control) {
        ObservableList<Node> children = pane.getChildren();
        if (!children.contains(control)) {
            children.add(control);
        }
    }

    public void remove(Control control) {
        pane.getChildren().remove(control);
    }

    public VizBoxMouseInteraction getMouseInteraction() {
        return this.boxInteraction;
    }

    public Pane getPane() {
        return pane;
    }

    public List<Box> getSelectedBoxes() {
        return selectedBoxes;
    }

    /**
     * Returns the dimension that is filled with boxes, unscaled
     */
    public Rect getFilledDimension() {
        double width = this.maxX;
        double height = this.maxY;
        Rect rect = Rect.get(0, 0, width, height);
        return rect;
    }

    /**
     * Unregisters from the tree first, so no further reInit arrives, then detaches from
     * ObjectMaster. After this, om and rootBox are null, so no other method may be called.
     */
    public void destroy() {
        this.om.removeTreeListener(this);
        this.rootBox = null;
        this.selectedBoxes.clear();
        this.contextMenu = null;

        this.om.contentVizEdit = null;
        this.om = null;
        this.interaction = null;
        this.boxInteraction = null;

        this.pane.getChildren().clear();
    }
}
