package xmleditor.treemanager.execute;

import com.obtavio.xml.undo.ActionPerformed;
import com.obtavio.xml.undo.UndoManager;
import com.obtavio.xml.undo.elements.ContentAction;
import com.obtavio.xml.undo.elements.ContentDeleted;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;

import org.jdom2.Content;
import org.jdom2.Element;

import xmleditor.file.ObjectMaster;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.XmlFindUtils;

/**
 * Shared helpers for redo and undo listeners; the subclass assigns the results field and the undo
 * manager is set later, both needed before any method uses them.
 */
public class ActionsPrepareCommon {

    protected ObjectMaster om;
    protected UndoManager undoManager;
    protected ActionsResults results;

    public ActionsPrepareCommon(ObjectMaster om) {
        this.om = om;
    }

    public void makeDirty(ActionPerformed actionPerformed, FileTreeNode treeNodeAffected) {
        ActionsCommon.makeDirty(actionPerformed, treeNodeAffected);
    }

    public void makeDirtyAll(ActionPerformed actionPerformed, List<FileTreeNode> treeNodesAffected) {
        ActionsCommon.makeDirtyAll(actionPerformed, treeNodesAffected);
    }

    /**
     * Passing no known node makes the content be looked up in the file tree manager.
     */
    public void makeDirty(ActionPerformed actionPerformed, Content content) {
        makeDirty(actionPerformed, null, content);
    }

    /**
     * Make the referenced content dirty; tell the following that this content has been affected (by giving it the
     * ActionPerformed object the action).
     * @param actionPerformed The action which is associated with the tree node => when the action is undone
     *      or redone, the jtree must be updated (if node is within a jtree)
     * @param treeNodeKnown The jtree node (p.ex. in child calls of the function)
     * @param content The content affected by the action
     */
    public void makeDirty(ActionPerformed actionPerformed, FileTreeNode treeNodeKnown, Content content) {
        FileTreeNode treeNodeAffected = treeNodeKnown;

        // Look up the tree node if it is not known; content outside the file tree is ignored
        if (treeNodeAffected == null)
            treeNodeAffected = om.getFileTreeManager().getFileTreeNode(content);

        if (treeNodeAffected == null)
            return;
        ActionsCommon.makeDirty(actionPerformed, treeNodeAffected);
    }

    /**
     * The known node wins; the lookup from the action content is the fallback and may give null.
     */
    public FileTreeNode getTreeNode(FileTreeNode treeNodeKnown, ContentAction done) {
        if (treeNodeKnown != null)
            return treeNodeKnown;
        return om.getFileTreeManager().getFileTreeNode(done.getContent());
    }

    public FileTreeNode getTreeNode(FileTreeNode treeNodeKnown, Content content) {
        if (treeNodeKnown != null)
            return treeNodeKnown;
        return om.getFileTreeManager().getFileTreeNode(content);
    }

    /**
     * Returns null when the node cannot be found, so callers must handle a missing parent.
     */
    public FileTreeNode getParent(FileTreeNode treeNodeKnown, ContentAction done) {
        FileTreeNode treeNode = getTreeNode(treeNodeKnown, done);
        if (treeNode != null) {
            FileTreeNode parentTreeNode = treeNode.getParentInst();
            return parentTreeNode;
        }
        return null;
    }

    public FileTreeNode getRootTreeNode() {
        return om.getFileTreeManager().getRootTreeNode();
    }

    /**
     * Test if a file tree node can be moved. Nodes excluded by the undo manager and nodes without a valid sibling
     * in the direction of the move cannot be moved.
     * @param down Move node down, otherwise up
     * @param treeNode The tree node to check
     * @return true if the check found that moving is possible
     */
    protected boolean canMove(boolean down, FileTreeNode treeNode) {
        // An unknown node cannot be moved, so a move with no tree node is refused instead of
        // failing.
        if (treeNode == null)
            return false;
        if (undoManager.isExcluded(treeNode.getNode()))
            return false;
        if (down) {
            FileTreeNode below = XmlFindUtils.getNextValidSibling(treeNode);
            if (below == null)
                return false;
        } else {
            FileTreeNode above = XmlFindUtils.getPreviousValidSibling(treeNode);
            if (above == null)
                return false;
        }
        return true;
    }

    protected void updateBeforeIsUndeleted(Content content) {
        // When the action was created, then there might be virtual children which will collide when undeleting;
        // exchange the first with the node - let nodes in between start with the node itself (the action needs to know
        // that the content is the element)
        ContentDeleted deleted = undoManager.getVirtualChild(content);

        // Virtual children referenced?
        if (deleted == null)
            return;
        // Without a reference node the deleted item sits at the start of its parent, so later
        // virtual siblings are attached to it.
        if (deleted.getRefNode() == null)
            // Rare: Possibly, a parent is "undeleting" and thus showing a virtual child; when children are using
            // nodeBefore to refer to a virtual child; then when undoing and redoing the records nodeBefore == null
            // and we have to find the next sibling, and append to it
            appendVirtualBehind(deleted);
        else {
            ArrayList<ContentDeleted> referencing = undoManager.getReferencingToNode(deleted.getRefNode());
            int pos = referencing.indexOf(deleted);
            // Only the entries after this one are moved, keeping their order with positions 0, 1,
            // 2, e.g. pos 1 of 4 moves items 2 and 3.
            if (pos != -1) {
                int counter = 0;
                // This is deleted elements going behind the content: all virtual items behind the
                // content are put "after" it
                for (int i = pos + 1; i < referencing.size(); i++) {
                    ContentDeleted curr = referencing.get(i);
                    undoManager.insertAsVirtual(content, curr, counter);
                    counter++;
                }
            }
        }
        // Remove from virtually present elements. Disappearing!
        ArrayList<ContentDeleted> all = undoManager.getAllVirtuals(deleted);
        for (ContentDeleted curr : all)
            curr.setIsActive(false);

        // This element is now disappearing
        undoManager.unhookVirtual(deleted);
    }

    /**
     * Update an action which is affected by the change which the delete action might cause.
     * Delete --> now is not a sibling anymore; we need to put all siblings within to the same level again ("deleted") so
     * that when the order is changed, the deleted children behind are changed with the moved elements: If the child is
     * deleted, the moved element jumps over it and does not flip over it.
     * @param treeNode Tree node of the element to delete; might depend on an action on the same element
     * @param action Action which the tree node is depending on
     */
    protected void updateBeforeIsDeleted(FileTreeNode treeNode, ContentDeleted action) {
        Content contentToDelete = treeNode.getNode();
        Element element = contentToDelete.getParentElement();
        // Content with no parent element has no siblings to take over its virtual children, so
        // nothing changes.
        if (element == null)
            return;
        // Read before any insert below, so the list holds only the children that were virtual
        // before this delete.
        ArrayList<ContentDeleted> virtualChildren = undoManager.getReferencingToNode(contentToDelete);

        // If the sibling could be determined, we can rely on the children again
        // First - find a sibling; if we find one there must be something behind this which could swap (uses the cache,
        // if available)
        FileTreeNode sibling = getPreviousValidSiblingWithCache(treeNode, results.getValidChildren());

        // Take over top-most children to the grand-parent if there is no sibling behind: Check how many virtual children
        // exist under this element
        int distanceOffset;
        // New entries go after those already there: e.g. a sibling with 2 virtual children gives
        // positions 2, 3 and so on.
        if (sibling != null) {
            distanceOffset = undoManager.getReferencingToNode(sibling.getNode()).size();
        } else {
            distanceOffset = undoManager.getVirtualChildCountStart(treeNode.getNode().getParentElement());
        }

        // Add action if existing
        if (action != null) {
            if (sibling == null) {
                // Take grand-parent
                undoManager.insertAsStartVirtual(action, distanceOffset);
            } else {
                // Take sibling from parent
                undoManager.insertAsVirtual(sibling.getNode(), action, distanceOffset);
            }
            // Each insert takes the next position, so the action comes first and its former
            // virtual children follow in order.
            distanceOffset++;
        }

        // Add virtual children
        for (ContentDeleted deleted : virtualChildren) {
            if (sibling == null) {
                // Take grand-parent
                undoManager.insertAsStartVirtual(deleted, distanceOffset);
            } else {
                // Take sibling from parent
                undoManager.insertAsVirtual(sibling.getNode(), deleted, distanceOffset);
            }
            distanceOffset++;
        }
    }

    public void appendVirtualBehind(ContentDeleted deleted) {
        // Any virtual children of the parent behind this one are assigned to this element
        ArrayList<ContentDeleted> startVirtualChildren = undoManager.getVirtualChildren(deleted.getParent());
        int index = startVirtualChildren.indexOf(deleted);
        // Nothing is reassigned when the item is not among its parent's start virtual children.
        if (index == -1)
            return;
        int counter = 0;
        for (int i = index + 1; i < startVirtualChildren.size(); i++) {
            ContentDeleted curr = startVirtualChildren.get(i);
            undoManager.insertAsVirtual(deleted.getContent(), curr, counter);
            counter++;
        }
    }

    private static FileTreeNode getPreviousValidSiblingWithCache(FileTreeNode treeNode, Map<FileTreeNode, List<FileTreeNode>> validChildren) {
        // Assumes the node has a tree parent; a root node would fail here.
        FileTreeNode parent = treeNode.getParent().getValue();

        List<FileTreeNode> parentValidChildren = validChildren.get(parent);

        // Get all children which are valid (=> which still have a parent node) and cache them
        if (parentValidChildren == null) {
            ObservableList<TreeItem<FileTreeNode>> children = parent.getChildren();
            parentValidChildren = new ArrayList<>();
            validChildren.put(parent, parentValidChildren);

            for (TreeItem<FileTreeNode> child : children) {
                // Children whose content has no parent any more are already removed from the
                // document and are left out.
                boolean hasParent = child.getValue().getNodeParent() != null;
                if (hasParent)
                    parentValidChildren.add(child.getValue());
            }
        }

        int index = parentValidChildren.indexOf(treeNode);
        parentValidChildren.remove(treeNode);
        // The first valid child has no sibling before it, which sends the caller to the
        // grand-parent path.
        if (--index < 0)
            return null;
        FileTreeNode siblingBefore = parentValidChildren.get(index);
        return siblingBefore;
    }

}
