/*
 * Static helpers for JavaFX TreeView and TreeItem. They toggle expansion from the disclosure node
 * of a selected cell, estimate a tree's content extent as a Rect, and recursively collapse or
 * expand limited by depth. They also expand the ancestors of given items and select given items by
 * visible row index. Row indices come from getRowsAll, which counts only items reachable through
 * expanded parents, so selectExpandedTreeNodes finds only items whose paths are already open, for
 * example after ensureExpanded. Extents are accumulated in ValueModel get/set holders shared
 * across loop iterations or recursive calls.
 */
package cp.util;

import com.obtavio.misc.IntModel;
import com.obtavio.misc.ValueModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javafx.collections.ObservableList;
import javafx.event.EventTarget;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.control.skin.VirtualFlow;
import javafx.scene.input.MouseEvent;

public class FxTreeUtils
{
    /**
     * The handler acts only when the cell is already selected, so a press on an unselected cell is
     * left alone. When FxInfoUtils.getClassInHierarchy returns a parent for the target, the item's
     * expansion is flipped and the event is consumed.
     */
    public static <T> void applyMouseDownExpands(TreeCell<T> cell)
    {
        cell.setOnMousePressed(e -> {

            boolean selected = cell.isSelected();
            if (!selected) {
                return;
            }
            EventTarget target = e.getTarget();
            Parent treeDisclosure = FxInfoUtils.getClassInHierarchy(target, "tree-disclosure-node");
            if (treeDisclosure != null) {
                TreeItem<T> treeItem = cell.getTreeItem();
                boolean expaned = treeItem.isExpanded();
                treeItem.setExpanded(!expaned);
                e.consume();
            }
        });
    }

    /**
     * Recurses through every TreeItem, collapsed or not, and keeps the largest bottom-right corner
     * of each graphic's boundsInParent. Every item, root included, must have a graphic.
     */
    public static <T> Rect getTreeBounds(TreeView<T> treeView)
    {
        TreeItem<T> treeItem = treeView.getRoot();
        var maxX = new ValueModel<>(0.0D);
        var maxY = new ValueModel<>(0.0D);
        getBoundsMax(treeItem, maxX, maxY);
        return Rect.get(0D, 0D, maxX.get(), maxY.get());
    }

    /**
     * Uses each node's local bounds, so each node's offset within its parent is not counted. The
     * result is shrunk by 10 in both directions; for example, a maximum of 210 by 90 gives 200 by
     * 80.
     */
    public static <T> Rect getTreeBounds(Set<Node> treeCells)
    {
        var maxX = new ValueModel<>(0.0D);
        var maxY = new ValueModel<>(0.0D);
        for (Node node : treeCells) {
            Bounds bounds = node.boundsInLocalProperty().get();
            Double x = bounds.getMaxX();
            Double y = bounds.getMaxY();
            x = Math.max(x, maxX.get());
            y = Math.max(y, maxY.get());
            maxX.set(x);
            maxY.set(y);
        }
        return Rect.get(0D, 0D, maxX.get() - 10, maxY.get() - 10);
    }

    /**
     * Takes the largest x and y that getPos reports over all cells and adds 25 to the height.
     */
    public static <T> Rect getTreeBounds(TreeView<?> treeView, Set<Node> treeCells)
    {
        var maxX = new ValueModel<>(0.0D);
        var maxY = new ValueModel<>(0.0D);
        for (Node node : treeCells) {
            Rect rectPos = getPos(node);
            Double x = rectPos.getX();
            Double y = rectPos.getY();
            x = Math.max(x, maxX.get());
            y = Math.max(y, maxY.get());
            maxX.set(x);
            maxY.set(y);
        }
        return Rect.get(0D, 0D, maxX.get(), maxY.get() + 25);
    }

    /**
     * Climbs the ancestors until it reaches a TreeView, a VirtualFlow, a node with style class
     * clipped-container, or the root, keeping the largest maxX and maxY of their local bounds. The
     * result is carried in x and y of a zero-size Rect and is at least 1 in each.
     */
    private static Rect getPos(Node node)
    {
        var x = new ValueModel<>(1.0D);
        var y = new ValueModel<>(1.0D);
        Parent parent = node.getParent();
        while (parent != null && !(parent instanceof TreeView) && !(parent instanceof VirtualFlow) && !parent
                .getStyleClass().contains("clipped-container")) {
            Bounds localBounds = parent.getBoundsInLocal();
            parent = parent.getParent();
            x.set(Math.max(x.get(), localBounds.getMaxX()));
            y.set(Math.max(y.get(), localBounds.getMaxY()));
        }
        return Rect.get(x.get(), y.get(), 0D, 0D);
    }

    private static <T> void getBoundsMax(TreeItem<T> treeItem, ValueModel<Double> maxX, ValueModel<Double> maxY)
    {
        Node graphic = treeItem.getGraphic();
        Double x = graphic.getBoundsInParent().getMaxX();
        Double y = graphic.getBoundsInParent().getMaxY();
        x = Math.max(x, maxX.get());
        y = Math.max(y, maxY.get());
        maxX.set(x);
        maxY.set(y);

        ObservableList<TreeItem<T>> children = treeItem.getChildren();
        for (TreeItem<T> child : children) {
            getBoundsMax(child, maxX, maxY);
        }
    }

    /**
     * Levels count from current as 0. Items at a level of performFrom or deeper are set, and
     * descent stops once the level count reaches stopAt, with -1 meaning no limit. For example,
     * performFrom=0 and stopAt=2 change current and its children only.
     */
    public static <T> void collapseExpandRec(TreeItem<T> current, boolean collapse, int performFrom, int stopAt)
    {
        applyCollapseExpand(current, collapse, 0, performFrom, stopAt);
    }

    private static <T> void applyCollapseExpand(TreeItem<T> current, boolean collapse, int levelsPerformed,
            int performFrom, int stopAt)
    {
        if (levelsPerformed >= performFrom) {
            current.setExpanded(!collapse);
        }
        levelsPerformed++;
        if (stopAt != -1 && levelsPerformed >= stopAt) {
            return;
        }
        ObservableList<TreeItem<T>> children = current.getChildren();
        for (TreeItem<T> child : children) {
            applyCollapseExpand(child, collapse, levelsPerformed, performFrom, stopAt);
        }
    }

    /**
     * Records each item's path from the root into per-depth lists, with the root at 0, then
     * expands from the deepest depth up to 0. With expandLast false, only depth maxNr is skipped,
     * so given items at the greatest depth keep their state while shallower ones are expanded.
     */
    public static <T> void ensureExpanded(List<TreeItem<T>> treeItems, boolean expandLast)
    {
        Map<Integer, List<TreeItem<T>>> allNodes = new TreeMap<>();
        for (TreeItem<T> treeItem : treeItems) {
            readNodesToZero(allNodes, treeItem);
        }

        int maxNr = 0;
        for (var entry : allNodes.entrySet()) {
            maxNr = Math.max(maxNr, entry.getKey());
        }
        int i = maxNr;
        if (expandLast) {
            i = maxNr;
        } else {
            i = maxNr - 1;
        }
        for (; i >= 0; i--) {
            List<TreeItem<T>> list = allNodes.get(i);
            if (list != null) {
                collapseExpandList(list, false);
            }
        }
    }

    /**
     * A set copy is passed, and getRowsAll removes each item from it as it finds it. Items under a
     * collapsed parent get no row and are not selected.
     */
    public static <T> void selectExpandedTreeNodes(TreeView<T> treeView, List<TreeItem<T>> treeNodes)
    {
        Set<TreeItem<T>> treeNodesSet = new HashSet<>();
        treeNodesSet.addAll(treeNodes);
        List<Integer> ints = new LinkedList<>();
        getRowsAll(0, treeView.getRoot(), treeNodesSet, ints);
        if (ints.isEmpty()) {
            return;
        }
        // selectIndices takes the first index separately from the rest, so it is split off the
        // list.
        int firstIndex = ints.get(0).intValue();
        ints.remove(0);
        int[] intArr = new int[ints.size()];
        int i = 0;
        for (Integer value : ints) {
            intArr[i] = value.intValue();
            i++;
        }
        treeView.getSelectionModel().selectIndices(firstIndex, intArr);
    }

    /**
     * The root is row 0 and is checked only when atPos is 0. Each child adds 1 before it is
     * checked, and an expanded non-leaf child is descended into before its next sibling. For
     * example, a root with children A (expanded, child A1) and B gives A=1, A1=2, B=3. The method
     * returns the last row number counted and stops early once items is empty.
     */
    public static <T> int getRowsAll(int atPos, TreeItem<T> parent, Set<TreeItem<T>> items, List<Integer> result)
    {
        if (parent == null) {
            return atPos;
        }
        List<TreeItem<T>> children = parent.getChildren();
        if (children == null) {
            return atPos;
        }
        if (items.isEmpty()) {
            return atPos;
        }
        if (atPos == 0) {
            if (items.contains(parent)) {
                result.add(Integer.valueOf(atPos));
                items.remove(parent);
            }
        }
        for (TreeItem<T> child : children) {
            atPos++;
            if (items.contains(child)) {
                result.add(Integer.valueOf(atPos));
                items.remove(child);
            }
            if (child.isLeaf() || !child.isExpanded()) {
                continue;
            }
            atPos = getRowsAll(atPos, child, items, result);
        }
        return atPos;
    }

    /**
     * Each child counts as one row. A collapsed child is counted but not checked or descended
     * into.
     */
    @Deprecated
    private static <T> void queryNodes(TreeItem<T> current, List<TreeItem<T>> treeNodes, List<Integer> ints, IntModel index)
    {
        ObservableList<TreeItem<T>> children = current.getChildren();
        for (TreeItem<T> child : children) {
            boolean expanded = child.isExpanded();
            if (!expanded) {
                index.increment();
                continue;
            }
            index.increment();
            if (treeNodes.contains(child)) {
                ints.add(index.get());
            }
            queryNodes(child, treeNodes, ints, index);
        }
    }

    /**
     * Children of current go into the list for level, and their descendants into deeper levels. A
     * childless item returns before a list is created, and reaching stopAt ends the descent.
     */
    private static <T> void readNodes(Map<Integer, List<TreeItem<T>>> allNodes, TreeItem<T> current, int level, int stopAt)
    {
        ObservableList<TreeItem<T>> children = current.getChildren();
        if (children.isEmpty()) {
            return;
        }
        if (stopAt != -1 && level == stopAt) {
            return;
        }
        List<TreeItem<T>> list = allNodes.get(Integer.valueOf(level));
        if (list == null) {
            list = new ArrayList<>();
            allNodes.put(Integer.valueOf(level), list);
        }
        for (TreeItem<T> child : children) {
            list.add(child);
            readNodes(allNodes, child, level + 1, stopAt);
        }
    }

    /**
     * Collects current and its ancestors, then reverses them so that index 0 is the root and each
     * item lands in the list for its depth.
     */
    private static <T> void readNodesToZero(Map<Integer, List<TreeItem<T>>> allNodes, TreeItem<T> current)
    {
        List<TreeItem<T>> fullPath = new LinkedList<>();
        fullPath.add(current);
        TreeItem<T> parent = current.getParent();
        while (parent != null) {
            fullPath.add(parent);
            parent = parent.getParent();
        }
        Collections.reverse(fullPath);
        int level = 0;
        for (TreeItem<T> item : fullPath) {
            List<TreeItem<T>> list = allNodes.get(Integer.valueOf(level));
            if (list == null) {
                list = new ArrayList<>();
                allNodes.put(Integer.valueOf(level), list);
            }
            list.add(item);
            level++;
        }
    }

    private static <T> void collapseExpandList(List<TreeItem<T>> list, boolean collapse)
    {
        for (TreeItem<T> item : list) {
            if (collapse) {
                item.setExpanded(false);
                continue;
            }
            item.setExpanded(true);
        }
    }
}
