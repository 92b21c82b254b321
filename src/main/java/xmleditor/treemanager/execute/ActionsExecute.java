/*
 * Handles redo callbacks from the undo manager by working out which file tree nodes an action
 * touches, and queues tree updates in a shared ActionsResults. canRedo and beforeRedo run before
 * the document changes. They check that a move still has a valid sibling, rework the virtual-child
 * bookkeeping for deletes and undeletes, and record nodes whose display will change. After the
 * change, redoPerformed schedules refills of parent nodes, marks affected nodes dirty, flags user
 * objects for redrawing, applies the results to the file tree at once and ticks progress once per
 * action. The undo manager must be set before a move or delete is checked.
 */
package xmleditor.treemanager.execute;

import com.obtavio.xml.undo.ActionPerformed;
import com.obtavio.xml.undo.IExecuteListener;
import com.obtavio.xml.undo.UndoManager;
import com.obtavio.xml.undo.attributes.AttributeAction;
import com.obtavio.xml.undo.elements.ContentAction;
import com.obtavio.xml.undo.elements.ContentAdded;
import com.obtavio.xml.undo.elements.ContentAddedBefore;
import com.obtavio.xml.undo.elements.ContentDeleted;
import com.obtavio.xml.undo.elements.ContentMoved;
import com.obtavio.xml.undo.elements.ContentNameModified;
import com.obtavio.xml.undo.elements.ContentTypeChanged;
import com.obtavio.xml.undo.elements.ContentUndeleted;
import com.obtavio.xml.undo.elements.ContentValueModified;
import com.obtavio.xml.undo.namespace.NamespaceAction;
import com.obtavio.xml.undo.namespace.NamespaceDefaultAdded;
import com.obtavio.xml.undo.namespace.NamespaceDeleted;
import com.obtavio.xml.undo.namespace.NamespaceModified;

import cp.adapt.INode;

import java.util.List;

import org.jdom2.Namespace;

import xml.LogHandler;

import xmleditor.file.ObjectMaster;
import xmleditor.tree.FileTreeManagerBackend;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.XmlFindUtils;
import xmleditor.xml.XmlNamespaceUtils;

public class ActionsExecute extends ActionsPrepareCommon implements IExecuteListener {

    /**
     * The results object is shared with the undo listener built beside this one, so updates from
     * both end up in one queue.
     */
    public ActionsExecute(ObjectMaster om, ActionsResults results) {
        super(om);
        this.results = results;
    }

    /**
     * Must be called before a move or delete is checked, because canMove and the virtual-child
     * updates call the undo manager.
     */
    public void setUndoManager(UndoManager undoManager) {
        this.undoManager = undoManager;
    }

    @Override
    public boolean canRedo(ActionPerformed action, INode treeNodeKnown) {
        // Only moves can be refused. Redoing a move returns false when the node has no tree node,
        // is excluded by the undo manager, or has no valid sibling in the move direction.
        if (action instanceof ContentMoved) {
            ContentMoved moveAction = (ContentMoved) action;
            FileTreeNode treeNode = getTreeNode((FileTreeNode) treeNodeKnown, moveAction);
            return canMove(moveAction.getDown(), treeNode);
        }
        return true;
    }

    @Override
    public boolean beforeRedo(ActionPerformed action, INode nodeKnown) {
        FileTreeNode treeNodeKnown = (FileTreeNode) nodeKnown;
        // For a delete, before the element leaves the document, the delete action and the virtual
        // deleted children that refer to it are moved onto the previous valid sibling. When there
        // is no such sibling, they are added as start virtuals of the parent instead.
        if (action instanceof ContentDeleted) {
            ContentDeleted deleted = (ContentDeleted) action;
            FileTreeNode treeNode = getTreeNode(treeNodeKnown, deleted);
            // Content that is not shown in the tree is skipped here; makeDirty would throw on a
            // null node.
            if (treeNode != null) {
                updateBeforeIsDeleted(treeNode, deleted);
                makeDirty(action, treeNode);
            }
        } else if (action instanceof ContentUndeleted) {
            // For an undelete, virtual children that referred to the deleted entry are handed over
            // to the content before it reappears.
            ContentUndeleted undeleted = (ContentUndeleted)action;
            updateBeforeIsUndeleted(undeleted.getContent());
        } else if (action instanceof ContentMoved) {
            ContentMoved moved = (ContentMoved)action;
            FileTreeNode treeNode = getTreeNode(treeNodeKnown, moved);
            // The node is recorded before the move check; makeDirty throws if the moved content
            // has no tree node.
            makeDirty(action, treeNode);
            return canMove(moved.getDown(), treeNode);
        } else if (action instanceof NamespaceAction) {
            NamespaceAction namespaceAction = (NamespaceAction)action;
            // Starts from the tree node of the element that carries the namespace declaration, and
            // collects the nodes below it whose display depends on that declaration.
            FileTreeNode treeNode = XmlFindUtils.findJTreeNode(getRootTreeNode(), namespaceAction.getElement());

            if (action instanceof NamespaceDefaultAdded) {
                NamespaceDefaultAdded defaultAdd = (NamespaceDefaultAdded)action;
                String uri = defaultAdd.getUri();
                // Nodes found for the added default URI under this element are queued for
                // redrawing.
                List<FileTreeNode> nodesFound = XmlNamespaceUtils.getTreeNodesWithDefaultNamespace(om, treeNode, null, uri);
                makeDirtyAll(action, nodesFound);
            }
            if (action instanceof NamespaceModified) {
                NamespaceModified modified = (NamespaceModified)action;
                // Nodes found under the old prefix are queued, since their shown names depend on
                // it.
                List<FileTreeNode> nodesFound = XmlNamespaceUtils.getTreeNodesInNamespace(
                        om, treeNode, null, modified.getOldPrefix(), null);
                makeDirtyAll(action, nodesFound);
            }
            if (action instanceof NamespaceDeleted) {
                NamespaceDeleted deleted = (NamespaceDeleted)action;
                Namespace namespace = deleted.getNamespace();
                boolean defaultNs = deleted.isDefaultNamespace();
                // Only a prefixed declaration is traced to its users; deleting a default namespace
                // records no further nodes here.
                if (!defaultNs) {
                    List<FileTreeNode> nodesFound = XmlNamespaceUtils.getTreeNodesInNamespace(
                            om, treeNode, null, namespace.getPrefix(), namespace.getURI());
                    makeDirtyAll(action, nodesFound);
                }
            }

        }
        // Every action other than a move may go ahead.
        return true;
    }

    @Override
    public void redoPerformed(ActionPerformed action, boolean updateGui) {
        redoPerformed(action, null, null);
        if (updateGui)
            results.setUpdateGui();

        results.setSetDirty();

        // Since this is executing a redo, we can just update the file tree right away - synchronously.
        results.applyResults(om.getFileTreeManager());

        // Progress (each action redone increases the progress)
        results.tickProgress();
    }

    /**
     * Returns null in every case; its effect reaches callers only through results and the action's
     * user objects.
     */
    public FileTreeNode redoPerformed(ActionPerformed action, INode parentNodeKnown, INode nodeKnown) {
        FileTreeNode treeNodeParentKnown = (FileTreeNode)parentNodeKnown;
        FileTreeNode treeNodeKnown = (FileTreeNode)nodeKnown;

        if (action instanceof ContentUndeleted) {
            ContentUndeleted undeleted = (ContentUndeleted)action;
            updateBeforeIsUndeleted(undeleted.getContent());
        }

        // The parent of the restored content is refilled so that the node shows again. The content
        // itself is recorded, and it is ignored if it has no tree node.
        if (action instanceof ContentUndeleted) {
            ContentAction contentAction = (ContentAction)action;
            FileTreeNode parentTreeNode = getParent(treeNodeKnown, contentAction);
            if (parentTreeNode != null)
                results.addFillChildren(parentTreeNode, null);
            else
                LogHandler.warn("Parent not available");
            makeDirty(action, contentAction.getContent());
        }
        // A move refills the parent and passes the MOVE hint on to showTreeNodeChildren.
        if (action instanceof ContentMoved) {
            ContentAction contentAction = (ContentAction)action;
            FileTreeNode parentTreeNode = getParent(treeNodeKnown, contentAction);
            if (parentTreeNode != null)
                results.addFillChildren(parentTreeNode, FileTreeManagerBackend.TreeEditHint.MOVE);
            else
                LogHandler.warn("Parent not available");
        }

        // Content added -> parent
        if (action instanceof ContentAdded) {
            // Parent
            ContentAdded added = (ContentAdded) action;
            // Added content is found through its parent element; a parent that is not shown in the
            // tree is skipped.
            FileTreeNode parentTreeNode = om.getFileTreeManager().getFileTreeNode(added.getParent());
            if (parentTreeNode != null)
                results.addFillChildren(parentTreeNode, null);
        } else if (action instanceof ContentAddedBefore) {
            // Parent
            ContentAddedBefore addedBefore = (ContentAddedBefore) action;
            FileTreeNode parentTreeNode = om.getFileTreeManager().getFileTreeNode(addedBefore.getParent());
            if (parentTreeNode != null)
                results.addFillChildren(parentTreeNode, null);

        } else if (action instanceof ContentDeleted) {
            // Parent
            ContentDeleted deleted = (ContentDeleted)action;
            // For a delete, the parent comes from the known parent node when one is given,
            // otherwise from the parent recorded in the action. It is refilled with the DELETE
            // hint.
            FileTreeNode parentTreeNode = getTreeNode(treeNodeParentKnown, deleted.getParent());
            if (parentTreeNode != null)
                results.addFillChildren(parentTreeNode, FileTreeManagerBackend.TreeEditHint.DELETE);
        }

        else if (action instanceof ContentUndeleted) {
            // Parent
            // -- done above
        }
        else if (action instanceof ContentTypeChanged) {
            ContentTypeChanged typeAction = (ContentTypeChanged) action;
            // A type change replaces the content, so the parent of the new content is refilled.
            FileTreeNode parentTreeNode = om.getFileTreeManager().getFileTreeNode(
                    typeAction.getNewContent().getParentElement());
            if (parentTreeNode != null)
                results.addFillChildren(parentTreeNode, null);
        } else if (action instanceof ContentNameModified) {
            // Element name modified
            ContentNameModified nameAction = (ContentNameModified)action;
            // Name and value changes record only the node itself as dirty; no children are
            // refilled.
            makeDirty(action, treeNodeKnown, nameAction.getContent());
        } else if (action instanceof ContentValueModified) {
            // Text value modified
            ContentValueModified valueAction = (ContentValueModified)action;
            makeDirty(action, treeNodeKnown, valueAction.getContent());
        }

        // Element attributes
        if (action instanceof AttributeAction) {
            AttributeAction attributeAction = (AttributeAction)action;
            // Attribute changes mark the tree node of the owning element.
            makeDirty(action, treeNodeKnown, attributeAction.getElement());
        }

        // Element namespaces
        if (action instanceof NamespaceAction) {
            NamespaceAction namespaceAction = (NamespaceAction) action;
            // Namespace changes mark the declaring element; the nodes that use the namespace were
            // already recorded in beforeRedo.
            makeDirty(action, namespaceAction.getElement());
        }

        // Mark user objects of action dirty (they might need change in gui)
        ActionsCommon.makeUserObjectsDirty(action);

        return null;
    }

    @Override
    public void actionPerformed() {
        // do nothing
    }

    @Override
    public boolean isStopped() {
        // Lets the undo manager stop a long redo run once the progress reports it was stopped.
        return results.isStopped();
    }
}
