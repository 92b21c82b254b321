/*
 * Abstract base that holds a tree editor's document, root tree node, settings, state and undo
 * manager, and applies edits directly to the underlying JDOM content. Subclasses call the
 * protected wrapper methods, and every wrapper except insertNodeInBackendWrapper runs one private
 * edit and then onModification. moveNodeUp is the only edit that also updates the tree node model;
 * the other edits change the JDOM content alone. Subclasses must implement setDirty.
 */
package xmleditor.tree;

import com.obtavio.xml.document.DocumentComplete;
import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.undo.UndoManager;

import java.io.File;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;

import xml.LogHandler;

import xmleditor.file.ObjectMaster;
import xmleditor.interfaces.IDocumentChangedListener;
import xmleditor.lang.L;
import xmleditor.treemanager.TreeManagerCompletion;
import xmleditor.treemanager.TreeManagerSettings;
import xmleditor.treemanager.TreeManagerState;
import xmleditor.treemanager.update.TreeNodeUpdate;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlFindUtils;

/**
 * Backend logic of the file tree manager, separated from the file tree controller.
 */
public abstract class FileTreeManagerBackend {

	public enum TREE_EDIT_MODE {
		normal, singleclick, doubleclick
	}

	public enum TreeEditHint {
		DELETE, MOVE, ADD;

		public boolean isMove() {
			return this == MOVE;
		}

		public boolean isDelete() {
			return this == DELETE;
		}
	}

	protected File fileOpened = null;

	public ObjectMaster om = null;

	public DocumentComplete document = new DocumentComplete();

	public FileTreeNode rootTreeNode = null;

	public TreeManagerSettings settings = new TreeManagerSettings();

	public TreeManagerCompletion completion;
	public TreeManagerState state=new TreeManagerState();
	public TreeNodeUpdate update=null;
	public UndoManager undoManager=null;

	protected IDocumentChangedListener documentChangedListener = null;


	protected abstract void setDirty(boolean dirty);

	/**
	 * All wrappers except the insert wrapper end here, giving one place to run logic after an
	 * edit.
	 */
	private void onModification() {
		// modification hook, currently does nothing
	}
	
	private void changeContentTypeInBackend(FileTreeNode treeNode, XmlUtilsCommon.NODE_TYPE newType, String newString) {
		EditorXmlUtils.setNodeType(treeNode.getNode(), newType, newString, L.get("NEW_LOWER"));
	}

	private void removeNodeInBackend(Content node) {
		// A parentless node is logged together with a new Exception to record the stack trace, and
		// is left untouched.
		if (EditorXmlUtils.getParent(node) == null) {
			LogHandler.error("Has no parent: " + node, new Exception("Has no parent: " + node));
			return;
		}
		node.detach();
	}

	/**
	 * Moves content into ref's slot under the same parent, pushing ref one place back; both must
	 * share a parent element. Example: contents [A, B, C], content C, ref B: B's index is 1,
	 * detaching C leaves [A, B], inserting C at 1 gives [A, C, B].
	 */
	private void flipContents(Content content, Content ref) {
		Element parent = content.getParentElement();
		List<Content> contents = parent.getContent();
		int index = contents.indexOf(ref);
		content.detach();
		parent.addContent(index, content);
	}

	private FileTreeNode moveNodeUp(FileTreeNode treeNode) {
		FileTreeNode treeNodeParent = (FileTreeNode) treeNode.getParent();

		FileTreeNode before = XmlFindUtils.getPreviousValidSibling(treeNode);
		// No valid earlier sibling, for example for the first child, means nothing is moved and
		// null is returned.
		if (before == null) {
			return null;
		}

		flipContents(treeNode.getNode(), before.getNode());

		// The index is read from the tree model, which has not changed yet, and reinserting at
		// index - 1 moves the tree node one slot earlier, so a node at index 2 ends up at 1.
		int index = treeNodeParent.getIndex(treeNode);

		// actually change also the tree model
		treeNodeParent.remove(treeNode);
		treeNodeParent.insert(treeNode, index - 1);

		return before;
	}

	private void addAttributeInBackend(FileTreeNode treeNode, String newName, String newText) throws MissingNamespaceException {
		// The tree node must wrap an Element; any other content fails this cast with a
		// ClassCastException.
		Element node = (Element) treeNode.getNode();

		EditorXmlUtils.setAttribute(node, newName, newText);
	}

	private void removeAttribute(FileTreeNode treeNode, String name) {
		Element element = (Element) treeNode.getNode();
		Attribute attribute = EditorXmlUtils.getAttribute(element, name);
		EditorXmlUtils.removeAttribute(attribute);
	}

	private void renameAttrInBackend(Attribute attribute, String newName) {
		EditorXmlUtils.setName(attribute, newName);
	}
	
	protected void insertNodeInBackendWrapper(FileTreeNode treeNodeParent, FileTreeNode treeNodeNeighbour, Content node) {
		// The node is placed directly before the neighbour's node; unlike the other wrappers, this
		// one does not call onModification.
		EditorXmlUtils.insertBefore(node, treeNodeNeighbour.getNode());
	}

	protected void changeContentTypeInBackendWrapper(FileTreeNode treeNode, XmlUtilsCommon.NODE_TYPE newType, String newString) {
		changeContentTypeInBackend(treeNode, newType, newString);
		onModification();
	}

	/**
	 * Internal removal of a node.
	 */
	protected void removeNodeInBackendWrapper(Content node) {
		removeNodeInBackend(node);
		onModification();
	}

	protected FileTreeNode moveNodeUpWrapper(FileTreeNode treeNode) {
		FileTreeNode before = moveNodeUp(treeNode);
		onModification();
		return before;
	}

	protected void addAttributeInBackendWrapper(FileTreeNode treeNode, final String newName, final String newText) throws MissingNamespaceException {
		addAttributeInBackend(treeNode, newName, newText);
		onModification();
	}

	protected void removeAttributeWrapper(FileTreeNode treeNode, String name) {
		removeAttribute(treeNode, name);
		onModification();
	}

	protected void renameAttrInBackendWrapper(Attribute attr, String newName) {
		renameAttrInBackend(attr, newName);
		onModification();
	}
	
	protected void changeAttributeValueInBackendWrapper(Attribute attr, String newValue) {
		// only signals a modification, the value itself is not changed here
		onModification();
	}
}
