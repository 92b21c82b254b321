/*
 * Records the file tree nodes touched by an undo or redo action on the action itself, and later
 * flags them for redrawing. makeDirty and makeDirtyAll attach nodes as user objects.
 * makeUserObjectsDirty marks each attached node render-dirty and then empties the list, so a later
 * call does not flag the same nodes again.
 */
package xmleditor.treemanager.execute;

import com.obtavio.xml.undo.ActionPerformed;

import java.util.List;

import xmleditor.tree.FileTreeNode;

/**
 * Common functions for both preparation and execution
 */
public class ActionsCommon {

    public static void makeUserObjectsDirty(ActionPerformed actionPerformed) {
        for (Object userObject : actionPerformed.getUserObjects()) {
            // Every user object must be a FileTreeNode, or this cast fails.
            FileTreeNode node = (FileTreeNode) userObject;
            node.setRenderDirty(true);
        }
        actionPerformed.getUserObjects().clear();
    }

    public static void makeDirty(ActionPerformed actionPerformed, FileTreeNode treeNodeAffected) {
        if (treeNodeAffected == null)
            throw new RuntimeException("Node affected null: " + actionPerformed);
        actionPerformed.addUserObject(treeNodeAffected);
    }

    public static void makeDirtyAll(ActionPerformed actionPerformed, List<FileTreeNode> treeNodesAffected) {
        for (FileTreeNode fileTreeNode : treeNodesAffected) {
            makeDirty(actionPerformed, fileTreeNode);
        }
    }

}
