package xmleditor.treemanager.update;

import com.obtavio.misc.IntModel;
import com.obtavio.xml.undo.UndoManager;
import com.obtavio.xml.undo.elements.ContentDeleted;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;

import org.jdom2.Content;
import org.jdom2.Element;

import xml.LogHandler;

import xmleditor.tree.FileTreeManager;
import xmleditor.tree.FileTreeManagerBackend;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlTypeUtils;

/**
 * Synchronises the children of a tree node with the JDOM content of its element, including
 * undo-tracked deleted content.
 */
public class TreeNodeUpdate {
    
    /** The file tree manager. */
    private FileTreeManager manager;
    
    public TreeNodeUpdate(FileTreeManager manager) {
        this.manager = manager;
    }
    
    /**
     * Show tree node children.
     * <p>
     * <b>3 tasks</b>
     * <p>
     * </p>
     * 
     * <ol>
     * <li>Get tree node children display position index.</li>
     * <li>New children objects are displayed.</li>
     * <li>Reorder by potential new elements or sorting.</li>
     * </ol>
     * 
     * @param treeNode
     *            the tree node to update
     * @param editHint the optional edit hint
     */
    public void showTreeNodeChildren(FileTreeNode treeNode, FileTreeManagerBackend.TreeEditHint editHint) {
        // Null input is logged with a stack trace and ignored instead of thrown.
        if (treeNode == null) {
            LogHandler.warn("showTreeNodeChildren: treeNode == null", new Exception());
            return;
        }
        if (treeNode.getNode() == null) {
            LogHandler.warn("showTreeNodeChildren: treeNode.getNode() == null" + treeNode.toString(), new Exception());
            return;
        }
        // Warning! Must add virtual nodes if deleted, too!
        // Other files may at that position (in rare circumstances)
        // The children order should always stay the same, even if not shown.
        // But could be handled very different.
        
        if (!XmlTypeUtils.isElement(treeNode)) {
            // Only elements have child content, so other node types keep their children unchanged.
            return;
        }
        final UndoManager undoManager = manager.getUndoManager();
        
        final Element element = (Element) treeNode.getNode();
        final List<Content> contents = element.getContent();
        IntModel treeNodeIndex = new IntModel(0);
        final List<TreeItem<FileTreeNode>> actual = treeNode.getChildren();
        final List<FileTreeNode> expected = new LinkedList<>();
     
        // Existing child nodes indexed by content, so nodes already shown are reused and keep
        // their expansion state.
        final Map<Content, FileTreeNode> existing = getNodesToEnd(treeNode, 0);
        
        // add also upfront
        final ArrayList<ContentDeleted> virtualContentStart = undoManager.getVirtualChildren(element);
        // Deleted content attached to the element itself is placed before all real children.
        addVirtualContent(virtualContentStart, expected, treeNodeIndex, existing);
        
        for (Content content : contents) {
            // add tree item for can delete show
            if (!EditorXmlUtils.isRealContent(content)) {
                continue;
            }
            findOrAdd(expected, existing, content, treeNodeIndex);
            // Deleted content attached to a real child is placed directly after that child.
            final ArrayList<ContentDeleted> virtualContent = undoManager.getReferencingToNode(content);
            addVirtualContent(virtualContent, expected, treeNodeIndex, existing);
        }
        final Map<Content, Integer> expectedMap = getExpectedMap(expected);
        final Map<Content, Integer> actualMap = getActualMap(actual);
        
        // Adds and removes are computed first and applied in bulk, then one sort restores the
        // expected order, rather than editing the list position by position.
        final List<TreeItem<FileTreeNode>> toAdd = new LinkedList<>();
        for (FileTreeNode curr : expected) {
            final Integer index = actualMap.get(curr.getNode());
            final boolean contains = index != null;
            if (!contains) {
                toAdd.add(curr);
            }
        }
        final List<TreeItem<FileTreeNode>> toRemove = new LinkedList<>();
        for (TreeItem<FileTreeNode> curr : actual) {
            final Integer index = expectedMap.get(curr.getValue().getNode());
            final boolean contains = index != null;
            if (!contains) {
                toRemove.add(curr);
            }
        }
        actual.removeAll(toRemove);
        actual.addAll(toAdd);
        Collections.sort(actual, new TreeNodeChildrenSorter(expectedMap));
    }
    
    /**
     * Collects children from indexInt to the end; with 0 this is every child.
     */
    private Map<Content, FileTreeNode> getNodesToEnd(FileTreeNode treeNode, int indexInt) {
        final Map<Content, FileTreeNode> listToFinish = new HashMap<>();
        final ObservableList<TreeItem<FileTreeNode>> children = treeNode.getChildren();
        for (int i = indexInt; i < children.size(); i++) {
            final FileTreeNode entry = children.get(i).getValue();
            listToFinish.put(entry.getNode(), entry);
        }
        return listToFinish;
    }
    
    private void addVirtualContent(ArrayList<ContentDeleted> virtualContent, List<FileTreeNode> expected,
            IntModel treeNodeIndex, Map<Content, FileTreeNode> existing) {
        boolean showModifications = manager.settings.showModifications;
        // Deleted content is only shown when the modifications setting is on; otherwise it is
        // dropped and its old node removed.
        for (ContentDeleted deleted : virtualContent) {
            if (showModifications) {
                findOrAdd(expected, existing, deleted.getContent(), treeNodeIndex);
                // Content deleted after it refers to it, as a later delete of its next sibling does
                addVirtualContent(manager.getUndoManager().getReferencingToNode(deleted.getContent()), expected, treeNodeIndex, existing);
            }
        }
    }
    
    private void findOrAdd(List<FileTreeNode> expected, Map<Content, FileTreeNode> existing,
            Content content, IntModel treeNodeIndex) {
        FileTreeNode found = null;
        if (!existing.isEmpty()) {
            found = existing.get(content);
        }
        if (found != null) {
            expected.add(found);
            // Removing the match ensures the same node is not reused twice if content repeats.
            existing.remove(content);
        } else {
            addMissingTreeNode(expected, content, treeNodeIndex);
        }
    }
    
    /**
     * Add a new tree node for the content.
     * <p>
     * <ol>
     * <li>Create the {@link FileTreeNode} and add it to the list.</li>
     * <li>Recursive subchildren update.</li>
     * </ol>
     * 
     * @param treeNodeParent the list the new tree node is added to
     * @param node the content of the new tree node
     * @param treeNodeIndex the tree node index
     */
    private void addMissingTreeNode(List<FileTreeNode> treeNodeParent, Content node,
            IntModel treeNodeIndex) {
        FileTreeNode tmp = new FileTreeNode(node, manager.om);
        treeNodeParent.add(tmp);
        // Update all children if there was a tree item already added.
        // This can be cached later.
        showTreeNodeChildren(tmp, null);
    }
    
    private Map<Content, Integer> getExpectedMap(List<FileTreeNode> list) {
        Map<Content, Integer> result = new HashMap<>();
        int i = 0;
        for (FileTreeNode entry : list) {
            result.put(entry.getNode(), i);
            i++;
        }
        return result;
    }
    
    private Map<Content, Integer> getActualMap(List<TreeItem<FileTreeNode>> list) {
        Map<Content, Integer> result = new HashMap<>();
        int i = 0;
        for (TreeItem<FileTreeNode> entry : list) {
            result.put(entry.getValue().getNode(), i);
            i++;
        }
        return result;
    }
    
    private class TreeNodeChildrenSorter implements Comparator<TreeItem<FileTreeNode>> {
        private Map<Content, Integer> expectedMap;
        public TreeNodeChildrenSorter(Map<Content, Integer> expectedMap) {
            this.expectedMap = expectedMap;
        }
        @Override
        public int compare(TreeItem<FileTreeNode> o1, TreeItem<FileTreeNode> o2) {
            Integer index1 = expectedMap.get(o1.getValue().getNode());
            Integer index2 = expectedMap.get(o2.getValue().getNode());
            // A child missing from the expected map falls back to index 0, sorting it to the
            // front, and a warning is logged.
            if (index1 == null) {
                index1 = 0;
                LogHandler.warn("Index fallback");
            }
            if (index2 == null) {
                index2 = 0;
                LogHandler.warn("Index fallback");
            }
            // Integer values compared with == only match by identity, so equal indices above the
            // cache range fall through to the later checks, which still return 0.
            if (index1 == index2) {
                return 0;
            } else if (index1 < index2) {
                return -1;
            } else if (index1 > index2) {
                return 1;
            }
            return 0;
        }
    }
}
