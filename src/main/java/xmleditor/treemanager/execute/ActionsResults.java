/*
 * Queues the file tree work produced while actions are processed and applies it in one pass.
 * Callers add child-refill tasks, deselections, and GUI-update and dirty flags. applyResults drops
 * duplicate refills, runs them, deselects, updates the GUI and marks the file dirty as flagged,
 * then resets the queues. It also holds the valid-children cache used when deletes are prepared,
 * and wraps the progress tracker that reports cancellation.
 */
package xmleditor.treemanager.execute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom2.Content;

import xmleditor.tree.FileTreeManager;
import xmleditor.tree.FileTreeManagerBackend;
import xmleditor.tree.FileTreeManagerUtil;
import xmleditor.tree.FileTreeNode;
import xmleditor.window.WorkProgress;

public class ActionsResults {

    private List<FillChildrenTask> fillChildren = new ArrayList<>();
    private List<FileTreeNode> deselectTreeNodes = new ArrayList<>();
    private List<Content> completionLists = new ArrayList<>();
    private boolean performUpdateGui = false;
    private boolean setDirty= false;
    /**
     * Per-parent cache of children that still have a parent node, filled while deletes are
     * prepared. applyResults clears it, so it lasts for one batch.
     */
    private Map<FileTreeNode, List<FileTreeNode>> validChildren = new HashMap<>();

    private WorkProgress progress = new WorkProgress();

    /**
     * A null hint means a plain refill; duplicate tasks for the same node are removed in
     * applyResults.
     */
    public void addFillChildren(FileTreeNode treeNode, FileTreeManagerBackend.TreeEditHint hint) {
        FillChildrenTask task = new FillChildrenTask();
        task.treeNode = treeNode;
        task.hint = hint;
        fillChildren.add(task);
    }

    public void addDeselect(FileTreeNode treeNode) {
        deselectTreeNodes.add(treeNode);
    }

    public void setUpdateGui() {
        performUpdateGui = true;
    }

    public boolean getPerformUpdateGui() {
        return performUpdateGui;
    }

    public void setSetDirty() {
        setDirty = true;
    }

    public boolean getSetDirty() {
        return setDirty;
    }

    public void addToCompletionLists(Content content) {
        completionLists.add(content);
    }

    public void startProgress() {
        progress.start();
    }

    public void deactivateProgress() {
        progress.deactivate();
    }

    public boolean wasStopped() {
        return progress.isStopped();
    }

    public void tickProgress() {
        progress.tick();
    }

    /**
     * Make fillChildren tasks unique (one task per tree node, first one wins)
     */
    private void makeTasksUnique() {
        // Example: tasks A with MOVE, B, A with DELETE become A with MOVE, B, kept in the order
        // they first appeared.
        List<FillChildrenTask> filtered = new ArrayList<>();
        Set<FileTreeNode> treeNodesScheduled = new HashSet<>();
        for (FillChildrenTask task : fillChildren) {
            FileTreeNode treeNode = task.treeNode;

            boolean exists = treeNodesScheduled.contains(treeNode);
            if (!exists) {
                filtered.add(task);
                treeNodesScheduled.add(treeNode);
            }
        }
        fillChildren.clear();
        fillChildren.addAll(filtered);
    }

    public void applyResults(FileTreeManager manager) {
        makeTasksUnique();

        // Refills run before deselection and the GUI update.
        for (FillChildrenTask task : fillChildren)
            manager.showTreeNodeChildren(task.treeNode, task.hint);

        for (FileTreeNode treeNode : deselectTreeNodes)
            FileTreeManagerUtil.deselectAll(treeNode);

        if (performUpdateGui)
            manager.updateGuiAfterTreeChange();

        if (setDirty)
            manager.setDirty();

        // Queues and flags are reset so the next batch starts empty.
        validChildren.clear();
        deselectTreeNodes.clear();
        fillChildren.clear();
        performUpdateGui = false;
        setDirty = false;
    }

    public Map<FileTreeNode, List<FileTreeNode>> getValidChildren() {
        return validChildren;
    }

    public boolean isStopped() {
        return progress.isStopped();
    }
}
