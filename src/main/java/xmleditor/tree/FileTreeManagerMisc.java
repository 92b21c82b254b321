/*
 * Keeps the editor's dirty flags and builds compound tree edits (unwrapping a node, commenting and
 * uncommenting, enclosing nodes in a new element, drag and drop) on top of the add, insert and
 * delete primitives that a subclass supplies. Each edit clones content through
 * XmlCloneUtils.cloneNodeFiltered with the undo manager, places the clones, and only then deletes
 * the originals, so the source stays readable while it is copied. When modifications are shown,
 * undo entries for deleted content ("virtuals") are re-attached to neighbouring nodes so they keep
 * their place after a move. It also produces export text: a document without undo entries,
 * selected nodes wrapped in their ancestor path, and display path strings. All of this works on
 * state, settings, undoManager, om, document and rootTreeNode inherited from the superclass.
 */
package xmleditor.tree;

import com.obtavio.misc.Pair;
import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.XmlFileUtils;
import com.obtavio.xml.undo.elements.ContentDeleted;
import com.obtavio.xml.undo.elements.ContentMoved;

import components.modificator.util.ErrorCollector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom2.Content;
import org.jdom2.DocType;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

import xml.LogHandler;

import xmleditor.dialogs.Message;
import xmleditor.file.ObjectMaster;
import xmleditor.files.Shoutcast;
import xmleditor.gui.vizEdit.Box;
import xmleditor.lang.L;
import xmleditor.misc.UtilsCopyPasteDelete;
import xmleditor.misc.UtilsEditor;
import xmleditor.output.CustomXmlWriter;
import xmleditor.state.AppInst;
import xmleditor.tableedit.UpdateTablesThread;
import xmleditor.util.TreeConstants;
import xmleditor.util.XmlCloneUtils;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlFindUtils;
import xmleditor.xml.XmlGetUtils;
import xmleditor.xml.XmlHierarchyUtils;
import xmleditor.xml.XmlIndexUtils;
import xmleditor.xml.XmlNameUtils;
import xmleditor.xml.XmlPathUtils;
import xmleditor.xml.XmlTypeUtils;

/**
 * Provides many methods delegating to UndoManager or misc methods that may be of general interest
 * but do not fit in FileTreeManager
 */
public abstract class FileTreeManagerMisc extends FileTreeManagerBackend {
  /**
   * XML comments may not contain a double dash, so prepareText replaces every "--" with this text
   * before the serialized XML becomes a comment.
   */
  private static final String COMMENT_REPLACEMENT =  "- -";

  abstract FileTreeNode getRootTreeNode();
  /**
   * Encoding passed to the XML writer in prepareText and getXmlFullPath.
   */
  abstract String getUsedEncoding();

  /**
   * The compound edits in this class delete originals with addVirtuals false; handleDrop is the
   * only caller here that passes silent true and fromTree false.
   */
  public abstract boolean deleteNode(FileTreeNode treeNode, boolean addVirtuals, boolean silent, boolean fromTree);
  public abstract boolean deleteNodes(List<FileTreeNode> nodes);

  public abstract Content addNode(FileTreeNode parent, String nodeName, String value, XmlUtilsCommon.NODE_TYPE type, boolean select, ErrorCollector errors);
  /**
   * Callers here pass as reference the sibling that should follow the new content, and call
   * addNode instead when no such sibling exists.
   */
  public abstract Content insertNode(FileTreeNode parent, FileTreeNode reference, Content content, boolean select, ErrorCollector errors);
  public abstract Content addNode(FileTreeNode parent, Content content, boolean select);

  public abstract void updateGuiAfterTreeChange();

  public void setNotDirty() {
    setDirty(false);
  }

  public void setDirty() {
    setDirty(true);
  }

  /**
   * Clears only the table-edit flag; state.dirty is left unchanged.
   */
  public void setNotDirtyTableedit() {
    state.dirtyTableedit = false;
  }

  public void setNotAsyncWithTextedit() {
    state.asyncWithTextedit = false;
  }

  /**
   * Setting dirty also marks the table edit as dirty and asks the table refresh thread to update,
   * while clearing dirty resets asyncWithTextedit.
   */
  @Override
  protected void setDirty(boolean dirty) {
    // Captured before the assignment so the file title is redrawn only when the flag actually
    // flips.
    boolean dirtyStatusChanged = state.dirty != dirty;  // just for opt
    state.dirty = dirty;
    if (dirty) {
      state.dirtyTableedit = true;
    }
    else {
      state.asyncWithTextedit = false;
    }

    // The files view may not exist yet, so the title update is skipped when it is null.
    if (dirtyStatusChanged && AppInst.filepanesView != null) {
      AppInst.filepanesView.updateFileTitle(om.editorFileParent);
    }

    if (dirty) {  // async the table edits when tree document is dirty:
      // getInst can return null, in which case no table refresh is requested.
      UpdateTablesThread thread = UpdateTablesThread.getInst();
      if (thread != null) {
        thread.triggerTableeditRefresh();
      }
    }
  }


  public boolean getDirty() {
    return state.dirty;
  }

  public boolean getDirtyTableedit() {
    return state.dirtyTableedit;
  }


  /**
   * Does nothing unless modifications are shown. For a downward move, virtuals that refer to the
   * moved content go to the end of the previous valid sibling, or to the parent's start virtuals
   * when there is no such sibling; for an upward move they are handed on only when a previous
   * sibling exists.
   */
  protected void handleVirtualsForMovement(ContentMoved action) {
    if (!settings.showModifications) {
      return;
    }

    Content content = action.getContent();
    FileTreeNode treeNodeToMove = getFileTreeNode(content);

    if (action.getDown()) {
      ArrayList<ContentDeleted> virtualsBelow = undoManager.getReferencingToNode(content);
      FileTreeNode sibling = XmlFindUtils.getPreviousValidSibling(treeNodeToMove);
      if (sibling != null) {
        appendVirtuals(sibling, virtualsBelow);
      }
      else {
        appendToStartVirtuals(treeNodeToMove, virtualsBelow);
      }
    }
    else {  // move up
      FileTreeNode sibling = XmlFindUtils.getPreviousValidSibling(treeNodeToMove);
      if (sibling != null) {
        ArrayList<ContentDeleted> virtualsBelow = undoManager.getReferencingToNode(content);
        appendVirtuals(sibling, virtualsBelow);
      }
    } // else up
  }


  /**
   * Appends after both the node's tree children and its existing virtuals, e.g. 3 children and 2
   * existing virtuals place the new ones at indices 5, 6 and so on, keeping their list order.
   */
  protected void appendVirtuals(FileTreeNode treeNode, ArrayList<ContentDeleted> virtuals) {
    int childCountSibling = treeNode.getChildCount();
    ArrayList<ContentDeleted> virtualsExisting = undoManager.getReferencingToNode(treeNode.getNode());
    int index = childCountSibling + virtualsExisting.size();
    for (ContentDeleted virtual: virtuals) {
      undoManager.insertAsVirtual(treeNode.getNode(), virtual, index);
      index++;
    }
  }


  /**
   * Only the child's parent element is used: new start virtuals follow the parent's existing ones,
   * e.g. 2 existing start virtuals give indices 2, 3 and so on.
   */
  protected void appendToStartVirtuals(FileTreeNode childTreeNode, ArrayList<ContentDeleted> virtuals) {
    ArrayList<ContentDeleted> virtualsOfParent = undoManager.getVirtualChildren(childTreeNode.getNodeParent());
    int index = virtualsOfParent.size();
    for (ContentDeleted virtual: virtuals) {
      undoManager.insertAsStartVirtual(virtual, index);
      index++;
    }
  }


  public void showTreeNodeChildren(FileTreeNode treeNode, TreeEditHint editHint) {
    update.showTreeNodeChildren(treeNode, editHint);
  }


  /**
   * Same as appendToStartVirtuals but for an element given directly: the counter starts at the
   * number of existing start virtuals.
   */
  protected void appendVirtualsAtStart(Element parent, ArrayList<ContentDeleted> virtualsToAppend) {
    ArrayList<ContentDeleted> startVirtualChildren = undoManager.getVirtualChildren(parent);
    int counter = startVirtualChildren.size();
    for (ContentDeleted curr: virtualsToAppend) {
      undoManager.insertAsStartVirtual(curr, counter);
      counter++;
    }
  }


  /**
   * Unlike the tree-node overload, the index counts only the virtuals already referring to refNode
   * and no tree children, e.g. 1 existing virtual gives indices 1, 2 and so on.
   */
  protected void appendVirtuals(Content refNode, ArrayList<ContentDeleted> virtualsToAppend) {
    ArrayList<ContentDeleted> virtualChildrenExisting = undoManager.getReferencingToNode(refNode);
    int counter = virtualChildrenExisting.size();
    for (ContentDeleted curr: virtualsToAppend) {
      undoManager.insertAsVirtual(refNode, curr, counter);
      counter++;
    }
  }


  /**
   * Inserts at indices 0, 1 and so on, so the given virtuals keep their order ahead of any that
   * already refer to refNode.
   */
  protected void insertVirtualsAtFront(Content refNode, ArrayList<ContentDeleted> virtualsToAppend) {
    int counter = 0;
    for (ContentDeleted curr: virtualsToAppend) {
      undoManager.insertAsVirtual(refNode, curr, counter);
      counter++;
    }
  }


  /**
   * Returns the distance between above and below
   */
  protected int getDistance(FileTreeNode above, FileTreeNode below) {
    // Both nodes must have the same parent, otherwise a RuntimeException is thrown; e.g. above at
    // index 1 and below at index 4 gives 3, and the result is negative when below comes first.
    if (!above.getParent().equals(below.getParent())) {
      throw new RuntimeException("Above and below not of same parent for getDistance()");
    }
    int index1 = above.getParentInst().getIndex(above);
    int index2 = below.getParentInst().getIndex(below);
    return index2 - index1;
  }


  /**
   * Creates an XML document ignoring the undo entries.
   */
  public Document getRealDocument() {
    Document docCurrent = this.document.getDocument();
    // The new root gets only the local name and a fresh Namespace with the same prefix and URI;
    // its content is filled at the end by the filtered clone.
    Namespace rootNs = docCurrent.getRootElement().getNamespace();

    Element newRoot = new Element(EditorXmlUtils.getNameWithoutNamespace(docCurrent.getRootElement()));
    if (docCurrent.getRootElement().getNamespace() != null) {
      newRoot.setNamespace(Namespace.getNamespace(rootNs.getPrefix(), rootNs.getURI()));
    }

    Document newDoc = EditorXmlUtils.createEmptyDocument(newRoot);

    List<Content> contents = docCurrent.getContent();
    for (Content content : contents) {
      // The root element is skipped here because newRoot stands in for it and is filled below.
      if (content == docCurrent.getRootElement()) {
        continue;
      }
      // A DocType goes through setDocType rather than addContent; any other top-level content,
      // such as comments or processing instructions, is cloned in its original order.
      if (content instanceof DocType) {
        newDoc.setDocType(((DocType) content).clone());
      }
      else {
        newDoc.addContent(content.clone());
      }
    }

    // Copies the root's subtree, letting the undo manager filter out undo entries, so the result
    // holds only the real document content.
    XmlCloneUtils.cloneNodeFilteredExisting(docCurrent.getRootElement(), newDoc.getRootElement(), undoManager);

    return newDoc;
  }


  /**
   * Deletes the given node keeping all children. The method
   * does not check whether cardinality of 1 or 0 of the node has been set. You have to check this before
   * calling this method
   */
  public void handleTerminateNode(FileTreeNode treeNode) {
    // Unwraps treeNode: its children move to its position in the parent, e.g. [A, X(c1, c2), B]
    // becomes [A, c1, c2, B].
    FileTreeNode destination = (FileTreeNode) treeNode.getParent();

    // Fetched once before any insert; each clone goes in before this same sibling, which keeps the
    // children in their original order, and when there is no sibling they are appended.
    FileTreeNode nextSibling = XmlFindUtils.getNextValidSibling(treeNode);
    List<FileTreeNode> children = XmlGetUtils.getValidChildren(treeNode, om);
    for (FileTreeNode child: children) {
      // Whitespace-only text children are dropped instead of being moved.
      if (XmlTypeUtils.isText(child) && child.getNode().getValue().trim().length() == 0) {
        continue;     // ignore ignorable whitespace
      }
      Content cloned = XmlCloneUtils.cloneNodeFiltered(child, undoManager);
      if (nextSibling == null) {
        addNode(destination, cloned, false);
      }
      else {
        insertNode(destination, nextSibling, cloned, false, null);
      }
    }

    // Deleted last because its children are cloned from it above.
    deleteNode(treeNode, false, false, true);
  }


  /**
   * Comments out the given nodes, either as blocks or one comment per node. Double dashes are escaped.
   */
  public void handleComment(List<FileTreeNode> nodes, boolean asBlocks) throws IOException {
    if (asBlocks) {
      // The selection is grouped into blocks, and each block becomes one comment placed before its
      // first node, after which the block's nodes are deleted.
      List<List<FileTreeNode>> blocks = XmlIndexUtils.getBlocksOfSelection(nodes);
      int iBlock = 0;
      for (List<FileTreeNode> block: blocks) {
        // A helper root lets several nodes be serialized together as one document.
        Document doc = EditorXmlUtils.createEmptyDocument(XmlFileUtils.HELPER_ELEMENT);
        Element root = doc.getRootElement();
        int iNode = 0;
        for (FileTreeNode treeNode: block) {
          Content cloned = XmlCloneUtils.cloneNodeFiltered(treeNode, undoManager);
          EditorXmlUtils.addContent(root, cloned);
          iNode++;
        }

        String text = prepareText(doc);
        Content comment = EditorXmlUtils.createEmptyNodeNoNamespace(XmlUtilsCommon.NODE_TYPE.COMMENT, null, text, L.get("NEW_LOWER"));
        insertNode((FileTreeNode) block.get(0).getParent(), block.get(0), comment, false, null);

        for (FileTreeNode treeNode: block) {
          deleteNode(treeNode, false, false, true);
        }

        iBlock++;
      }
    }
    else {    // one comment for each node:
      // One comment per node, inserted before that node; the originals are deleted in a second
      // pass after all comments exist.
      for (FileTreeNode treeNode: nodes) {
        Document doc = EditorXmlUtils.createEmptyDocument(XmlFileUtils.HELPER_ELEMENT);
        Element root = doc.getRootElement();

        Content cloned = XmlCloneUtils.cloneNodeFiltered(treeNode, undoManager);   //Virtuals not supported as special case here
        EditorXmlUtils.addContent(root, cloned);

        String text = prepareText(doc);
        Content comment = EditorXmlUtils.createEmptyNodeNoNamespace(XmlUtilsCommon.NODE_TYPE.COMMENT, null, text, L.get("NEW_LOWER"));

        insertNode((FileTreeNode) treeNode.getParent(), treeNode, comment, false, null);
      }

      for (FileTreeNode treeNode: nodes) {
        // Nodes that are already comments are not deleted, so the original stays next to the new
        // comment that holds its text.
        if (XmlTypeUtils.isComment(treeNode)) {
          continue;
        }
        deleteNode(treeNode, false, false, true);
      }
    }

    // Results are applied once, after all inserts and deletes.
    om.getFileTreeManager().applyResults(true);
  }


  /**
   * Serializes with "\n" line ends in the document's encoding, makes the text legal inside a
   * comment, and trims only leading and trailing newlines; e.g. "<!-- x -->" becomes "<!- - x -
   * ->".
   */
  private String prepareText(Document document) throws IOException {
    String formatNewline = "\n";
    CustomXmlWriter writer = new CustomXmlWriter(formatNewline);
    String text = writer.writeToFile(document, null, false, false, getUsedEncoding());
    text = text.replace("--", COMMENT_REPLACEMENT);
    return UtilsEditor.trimNewLinesOnly(text);
  }


  /**
   * Puts the contained content of te comment into a fragment document and inserts the content into the
   * existing document next to the comment.
   */
  public String handleUncomment(List<FileTreeNode> nodes) {
    // For each comment node, its text is parsed against the parent element, the parsed content is
    // inserted at the comment, and the comment is deleted; null means every node was handled.
    for (FileTreeNode treeNode: nodes) {
      String text = EditorXmlUtils.getValueOrFirstChild(treeNode.getNode());
      Element targetElement = treeNode.getNodeParent();
      Document doc = null;
      try {
        Pair<String, Document> result = EditorXmlUtils.tryToParseText(text, targetElement);
        // A non-null message aborts at once: nodes handled earlier stay uncommented, later ones
        // are untouched, and the GUI update below is not reached.
        if (result.getFirst() != null) {
          return result.getFirst();     // e.g. missing nsd
        }
        doc = result.getSecond();
      }
      catch (Exception ex) {
        // On a parse exception doc stays null, so that comment is logged and left in place while
        // the loop continues.
        LogHandler.error(ex);
      }

      if (doc != null) {
        UtilsCopyPasteDelete.addOrInsertWholeDocument(om, doc, document.getDocument(), treeNode, false);
        deleteNode(treeNode, false, false, true);
      }
    }
    om.getFileTreeManager().updateGuiAfterTreeChange();
    return null;
  }


  /**
   * Creates a new node as parent for the incoming nodes.
   *
   * @return the new created node
   */
  public FileTreeNode handleEncloseInNewNode(List<FileTreeNode> nodes, String nodeName) {
    // Returns null for an empty list, for a first node without a parent, or when the element
    // cannot be created for lack of a namespace.
    if (nodes.isEmpty()) {
      return null;
    }

    // The parent is taken from the first node in the caller's order, before sorting.
    FileTreeNode parent = (FileTreeNode) nodes.get(0).getParent();
    if (parent == null) {
      return null;
    }

    // Sorts the caller's list in place; the first node afterwards is where the new element is
    // inserted, and the children are added in the sorted order.
    Collections.sort(nodes, new FileTreeNodeSorter());

    FileTreeNode firstNeighbour = nodes.get(0);
    Element parentElement = nodes.get(0).getNodeParent();

    Content newNode;
    try {
      newNode = EditorXmlUtils.createEmptyNodeNamespaceSafe(parentElement, XmlUtilsCommon.NODE_TYPE.ELEMENT, nodeName, null, L.get("NEW_LOWER"));
    }
    catch (MissingNamespaceException e) {
      Message.showWarning(L.get("ADD_ELEMENT_FAILED_MISSING_NS", nodeName), L.get("ADD_ELEMENT_FAILED_MISSING_NS_TITLE"));
      return null;
    }

    Content destinationNode = insertNode(parent, firstNeighbour, newNode, false, null);
    // Applied before the lookup so the new content has a tree node to find.
    om.getFileTreeManager().applyResults(true);
    FileTreeNode destination = XmlFindUtils.findJTreeNode(getRootTreeNode(), destinationNode);

    for (FileTreeNode curr : nodes) {
      Content cloned = XmlCloneUtils.cloneNodeFiltered(curr, undoManager);
      addNode(destination, cloned, false);
    }
    // Originals are deleted only after all clones are in the new element.
    for (FileTreeNode curr : nodes) {
      deleteNode(curr, false, false, true);
    }

    om.getFileTreeManager().applyResults(true);
    om.treeSelect.selectTreeNode(destination);
    return destination;
  }


  /**
   * Moves the given dragged element in directly above, below or as the last child of the given destination.
   * If the dragged element is an ancestor and its position will be below it is not allowed to move the dragged element.
   * If the dragged element will be in its position, it is not allowed since it does not make sense to move it there.
   *
   * @return new created content
   */
  public Content handleDrop(FileTreeNode dragged, FileTreeNode destination, TreeConstants.TreeTargetPos type, boolean copy) {
    Content added = null;
    if (dragged.equals(destination)) {
      return null;
    }

    FileTreeNode nextSibling = XmlFindUtils.getNextValidSibling(destination);
    FileTreeNode previousSibling = XmlFindUtils.getPreviousValidSibling(destination);
    if (nextSibling != null && nextSibling.equals(destination) && type == TreeConstants.TreeTargetPos.ABOVE) {
      return null;
    }
    if (previousSibling != null && previousSibling.equals(destination) && type == TreeConstants.TreeTargetPos.BELOW) {
      return null;
    }

    if (dragged.isNodeDescendant(destination)) {
      return null;
    }
    // Dropping IN is allowed only onto an element.
    if (!EditorXmlUtils.isElement(destination.getNode()) && type == TreeConstants.TreeTargetPos.IN) {
      return null;
    }

    // Find a valid parent for potential insertion:
    FileTreeNode destinationParent = null;
    // The parent is taken from a sibling first, then from the destination's own parent, and
    // finally the destination itself is used.
    if (nextSibling != null) {
      destinationParent = (FileTreeNode) nextSibling.getParent();
    }
    if (destinationParent == null && previousSibling != null) {
      destinationParent = (FileTreeNode) previousSibling.getParent();
    }
    if (destinationParent == null) {
      destinationParent = (FileTreeNode) destination.getParent();
    }
    if (destinationParent == null) {
      destinationParent = destination;
    }
    if (destinationParent == null) {
      LogHandler.warn("No parent available: " + destination, new Exception());
      return null;
    }

    // Find best insert spot:
    FileTreeNode afterDestination = XmlFindUtils.getNextValidSibling(destination);
    FileTreeNode validDestination = null;   // the deemed best destination in case of valid insertion
    // Because insertNode places content before its reference, BELOW uses the following sibling and
    // ABOVE uses the destination itself; with no following sibling the reference stays null and
    // the content is appended. For an excluded destination, ABOVE also uses the following sibling,
    // or turns into BELOW, which appends. E.g. for [A, D, B], BELOW D goes before B and BELOW B is
    // appended.
    if (undoManager.isExcluded(destination.getNode())) {
      if (type == TreeConstants.TreeTargetPos.ABOVE) {
        if (afterDestination != null) {   // best solution
          validDestination = afterDestination;
        }
        else {    // choose below instead
          type = TreeConstants.TreeTargetPos.BELOW;
        }
      }
      else if (type == TreeConstants.TreeTargetPos.BELOW) {
        if (afterDestination != null) {   // best solution
          validDestination = afterDestination;
        }
      }
    }
    else {    // normal insertion allowed
      if (type == TreeConstants.TreeTargetPos.BELOW) {
        if (afterDestination != null) {   // best solution
          validDestination = afterDestination;
        }
      }
      else {
        validDestination = destination;
      }
    }

    // Create the new data:
    Content cloned = XmlCloneUtils.cloneNodeFiltered(dragged, undoManager);
    if (type == TreeConstants.TreeTargetPos.IN) {       // add as children
      added = addNode(destination, cloned, false);
    }
    else if (type == TreeConstants.TreeTargetPos.BELOW || type == TreeConstants.TreeTargetPos.ABOVE) {   // insert at some position

      if (validDestination == null) {
        added = addNode(destinationParent, cloned, false);
      }
      else {
        added = insertNode(destinationParent, validDestination, cloned, false, null);
      }
    }

    // Only when something was added is the dragged node deselected and, for a move, deleted; the
    // dirty flag below is set in either case.
    if (added != null) {
      dragged.setSelected(false);
      dragged.setIgnoreSelected(true);

      if (!copy) {

        deleteNode(dragged, false/*implicit*/, true/*optimized internally*/, false);
      }
    }

    setDirty(true);
    return added;
  }


  public void setRootTreeNode(FileTreeNode newRoot) {
    rootTreeNode = newRoot;
  }


  /**
   * Forces a GUI refresh only when the node or its parent is in the current selection.
   */
  public void updateGuiSelection(FileTreeNode treeNode) {
    List<FileTreeNode> selectedTreeNodes = om.getSelectedTreeNodes();
    if (selectedTreeNodes.contains(treeNode) || selectedTreeNodes.contains(treeNode.getParent())) {
      updateGuiAfterChangeForced();
    }
  }


  public void updateGuiAfterChangeForced() {
    Shoutcast.reportTreeNodeSelectedChanged(om);
  }


  public boolean getShowModifications() {
    return settings.showModifications;
  }


  /**
   * Without a visual editor there are no boxes to update.
   */
  protected void handleNodeDeleted(FileTreeNode treeNode) {
    if (om.contentVizEdit == null) {
      return;
    }
    Box rootBox = om.contentVizEdit.getRootBox();
    handleBoxDeletedRec(rootBox, treeNode);
  }


  /**
   * Depth-first search for the box of the deleted node; once it is found among a box's children,
   * every later sibling's index is lowered by one, e.g. deleting index 1 of 0..3 turns 2 and 3
   * into 1 and 2, and the box is removed. Later siblings of that level are not searched after the
   * match.
   */
  private void handleBoxDeletedRec(Box curr, FileTreeNode treeNodeDeleted) {
    ArrayList<Box> children = curr.getChildrenBoxes();
    int i = 0;
    while (i < children.size()) {
      Box child = children.get(i);
      if (!child.getTreeNode().equals(treeNodeDeleted)) {
        handleBoxDeletedRec(child, treeNodeDeleted);
        i++;
      }
      else {
        // now we have to adapt the index for all siblings after:
        if (i < children.size() - 1) {
          for (int j = i + 1; j < children.size(); j++) {
            children.get(j).setIndexInParent( children.get(j).getIndexInParent() - 1 );
          }
        }
        curr.removeChild(child);
        break;
      }
    } // while
  }


  /**
   * Returns null unless the selection passes areChildrenOfOneParentForCopy. If the first node is
   * the root, the whole document is written; otherwise filtered clones of all nodes are placed
   * inside a chain of their ancestors' names and that is written.
   */
  public String getXmlFullPath(List<FileTreeNode> treeNodes, boolean envelop, ObjectMaster om) throws IOException {
    boolean selectionOk = XmlHierarchyUtils.areChildrenOfOneParentForCopy(treeNodes);
    if (!selectionOk) {
      return null;
    }
    Document newDoc = null;
    if (treeNodes.get(0).equals(om.getFileTreeManager().getRootTreeNode())) {
      newDoc = om.getFileTreeManager().getDocument();
    }
    else {
      newDoc = EditorXmlUtils.createAbsolutelyEmptyDocument();
      Element root = preparePath(treeNodes.get(0), newDoc);

      for (int i = 0; i < treeNodes.size(); i++) {
        FileTreeNode tn = treeNodes.get(i);
        Content cloned = XmlCloneUtils.cloneNodeFiltered(tn, om.getFileTreeManager().getUndoManager());
        EditorXmlUtils.addContent(root, cloned);
      }
    }
    CustomXmlWriter writer = new CustomXmlWriter(om.getFileTreeManager());
    return writer.writeToFile(newDoc, null, envelop, true, om.getFileTreeManager().getUsedEncoding());
  }


  /**
   * Collects the path of the given node and adds this as children to the given document.
   * The returning element has no attributes.
   */
  private static Element preparePath(FileTreeNode treeNode, Document doc) {
    // Walks up from the parent, reverses the names, and nests one element per name without
    // namespace, returning the innermost one; e.g. a node under a/b/c gives <a><b><c/></b></a> and
    // returns c. The root node is handled by the caller, so the path has at least one entry.
    FileTreeNode parent = (FileTreeNode) treeNode.getParent();

    ArrayList<String> path = new ArrayList<>();
    while (parent != null) {
      path.add(XmlNameUtils.getNodeName(parent.getNode()));
      parent = (FileTreeNode) parent.getParent();
    }
    Collections.reverse(path);

    Element root = null;
    try {
      root = EditorXmlUtils.createRootElement(doc, path.get(0));
    }
    catch (MissingNamespaceException e) {
      LogHandler.error(e);
    }
    Element currNode = root;
    for (int i = 1; i < path.size(); i++) {
      Element tmp = EditorXmlUtils.addElementNoNamespace(currNode, path.get(i), null);
      currNode = tmp;
    }
    return currNode;
  }


  /**
   * Searches the whole tree from rootTreeNode for the node that holds this content.
   */
  public FileTreeNode getFileTreeNode(Content node) {
    return XmlFindUtils.findJTreeNode(rootTreeNode, node);
  }


  /**
   * Starts from the node's indexed path, or an empty string when it has none. Then, for each
   * excluded node on the way up, starting with the node itself, whose parent is not the top node,
   * the parent's path and a "/" are put in front.
   */
  public static String getFullPath(FileTreeNode treeNode, FileTreeManager fileTreeManager) {
    String path = XmlPathUtils.getTreeNodePathStringWithIndicesAndContent(treeNode, fileTreeManager.getRootTreeNode());

    if (path == null) {
      path = "";
    }

    FileTreeNode parent = null;
    while (treeNode != null) {
      parent = (FileTreeNode) treeNode.getParent();
      if (fileTreeManager.getUndoManager().isExcluded(treeNode.getNode()) &&
          parent != null && parent.getParent() != null) {
        path = XmlPathUtils.getTreeNodePathStringWithIndicesAndContent(parent, fileTreeManager.getRootTreeNode())
            + "/" + path;
      }
      treeNode = parent;
    }
    return path;
  }

}
