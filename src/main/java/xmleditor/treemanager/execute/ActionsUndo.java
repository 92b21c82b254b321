/*
 * Keeps the file tree in step with the document around each undo step through two IUndoListener
 * callbacks, beforeUndo and undoPerformed. beforeUndo prepares node state for deletes, undeletes,
 * moves and removals of a non-default namespace. undoPerformed queues child refills, deselects and
 * dirty marks into the shared results object according to the action type. It then applies those
 * results to the file tree manager and ticks progress once per action. Dirty marking and node
 * preparation come from the inherited helpers, and stopping is delegated to results.
 */
package xmleditor.treemanager.execute;

import com.obtavio.xml.undo.ActionPerformed;
import com.obtavio.xml.undo.IUndoListener;
import com.obtavio.xml.undo.UndoManager;
import com.obtavio.xml.undo.attributes.AttributeAction;
import com.obtavio.xml.undo.elements.ContentAction;
import com.obtavio.xml.undo.elements.ContentAdded;
import com.obtavio.xml.undo.elements.ContentDeleted;
import com.obtavio.xml.undo.elements.ContentMoved;
import com.obtavio.xml.undo.elements.ContentNameModified;
import com.obtavio.xml.undo.elements.ContentTypeChanged;
import com.obtavio.xml.undo.elements.ContentUndeleted;
import com.obtavio.xml.undo.elements.ContentValueModified;
import com.obtavio.xml.undo.namespace.NamespaceAction;
import com.obtavio.xml.undo.namespace.NamespaceDeleted;

import java.util.List;

import org.jdom2.Element;

import xmleditor.file.ObjectMaster;
import xmleditor.tree.FileTreeManagerBackend;
import xmleditor.tree.FileTreeNode;

public class ActionsUndo extends ActionsPrepareCommon implements IUndoListener {
    
    /**
     * Only results is set here; the undo manager is supplied separately through setUndoManager.
     */
    public ActionsUndo(ObjectMaster om, ActionsResults results) {
        super(om);
        this.results = results;
    }
    
    public void setUndoManager(UndoManager undoManager) {
        this.undoManager = undoManager;
    }
    
    /**
     * Undoing a delete prepares the content as undeleted. Undoing an undelete prepares its
     * existing tree node as deleted, using the original delete action, and is skipped when no tree
     * node is found. The method returns true in every case.
     */
    @Override
    public boolean beforeUndo(ActionPerformed action) {
        if (action instanceof ContentDeleted) {
            final ContentDeleted done = (ContentDeleted) action;
            updateBeforeIsUndeleted(done.getContent());
        } else if (action instanceof ContentUndeleted) {
            final ContentUndeleted done = (ContentUndeleted) action;
            final FileTreeNode treeNode = om.getFileTreeManager().getFileTreeNode(done.getContent());
            if (treeNode != null) {
                updateBeforeIsDeleted(treeNode, done.getContentDeletedAction());
            }
        } else if (action instanceof ContentMoved) {
            final ContentMoved done = (ContentMoved) action;
            final FileTreeNode treeNode = om.getFileTreeManager().getFileTreeNode(done.getContent());
            makeDirty(action, treeNode);
            // Undoing a move goes the other way, so a move down is checked as a move up.
            canMove(!done.getDown(), treeNode);
        }
        
        // This is tested apart from the chain above. Removing a non-default namespace also renamed
        // the listed children, so each of them is marked dirty; removing the default namespace
        // marks none.
        if (action instanceof NamespaceDeleted) {
            final NamespaceDeleted deleted = (NamespaceDeleted) action;
            final boolean defaultNs = deleted.isDefaultNamespace();
            if (!defaultNs) {
                final List<Element> childrenNsFromNameRemoved = deleted.getChildrenNsFromNameRemoved();
                for (Element childRenamed : childrenNsFromNameRemoved) {
                    makeDirty(action, childRenamed);
                }
            }
        }
        return true;
    }
    
    @Override
    public void undoPerformed(ActionPerformed action, boolean updateGui) {
        // Moves and deletes share the parent refill. The parent comes from the content's current
        // parent element, and the refill is skipped when that parent has no tree node. Only a move
        // passes the MOVE hint; a delete passes null.
        if (action instanceof ContentMoved || action instanceof ContentDeleted) {
            final ContentAction contentAction = (ContentAction) action;
            final FileTreeNode parentTreeNode = om.getFileTreeManager().getFileTreeNode(contentAction.getContent().getParentElement());
            if (parentTreeNode != null) {
                final boolean isMove = action instanceof ContentMoved; 
                results.addFillChildren(parentTreeNode, isMove ? FileTreeManagerBackend.TreeEditHint.MOVE : null);
                results.addDeselect(parentTreeNode);
            }
            if (action instanceof ContentDeleted) {
                makeDirty(action, contentAction.getContent());
            }
        }
        // This is the second chain by action type. Its delete and move branches are empty because
        // the block above already handled them.
        if (action instanceof ContentAdded) {
            final ContentAdded done = (ContentAdded) action;
            final FileTreeNode parentTreeNode = om.getFileTreeManager().getFileTreeNode(done.getParent());
            if (parentTreeNode != null) {
                // Undoing an add takes the content out, so the parent is refilled with the DELETE
                // hint.
                results.addFillChildren(parentTreeNode, FileTreeManagerBackend.TreeEditHint.DELETE);
            }
        } else if (action instanceof ContentDeleted) {
            // do nothing if deleted
        } else if (action instanceof ContentUndeleted) {
            final ContentUndeleted done = (ContentUndeleted) action;
            // The parent is read from the recorded delete action, not from the content itself.
            final FileTreeNode parentTreeNode = om.getFileTreeManager().getFileTreeNode(done.getContentDeletedAction().getParent());
            if (parentTreeNode != null) {
                results.addFillChildren(parentTreeNode, null);
            }
            makeDirty(action, done.getContent());
        } else if (action instanceof ContentMoved) {
            // do nothing if moved
        } else if (action instanceof ContentTypeChanged) {
            final ContentTypeChanged done = (ContentTypeChanged) action;
            // The parent to refill is found through the new content's tree node, and nothing
            // happens when either one is missing.
            final FileTreeNode newTreeNode = om.getFileTreeManager().getFileTreeNode(done.getNewContent());
            if (newTreeNode != null) {
                final FileTreeNode parentTreeNode = (FileTreeNode) newTreeNode.getParent();
                if(parentTreeNode != null) {
                    results.addFillChildren(parentTreeNode, null);
                }
            }
        } else if (action instanceof ContentNameModified) {
            final ContentNameModified nameAction = (ContentNameModified) action;
            makeDirty(action, nameAction.getContent());
        } else if (action instanceof ContentValueModified) {
            final ContentValueModified nameAction = (ContentValueModified) action;
            makeDirty(action, nameAction.getContent());
        }
        // Attribute and namespace actions are tested on their own, outside the else-if chain.
        if (action instanceof AttributeAction) {
            final AttributeAction attributeAction = (AttributeAction) action;
            makeDirty(action, attributeAction.getElement());
        }
        
        if (action instanceof NamespaceAction) {
            final NamespaceAction attributeAction = (NamespaceAction) action;
            makeDirty(action, attributeAction.getElement());
        }
        // Every action ends the same way. User objects are marked dirty, and a GUI update is
        // requested only when updateGui is true. The dirty flag is always set, then the queued
        // results are applied and progress ticks.
        ActionsCommon.makeUserObjectsDirty(action);
        if (updateGui) {
            results.setUpdateGui();
        }
        results.setSetDirty();
        results.applyResults(om.getFileTreeManager());
        results.tickProgress();
    }

    @Override
    public boolean isStopped() {
        return results.isStopped();
    }
}
