/*
 * Applies user edits to a JDOM document that is shown as a tree of FileTreeNode objects, and also
 * loads, reloads and saves that document. An edit usually changes the JDOM content, registers an
 * action with the UndoManager, reports it to the ActionsExecute of the ActionsExecutor, marks the
 * document dirty and finally calls applyResults, which moves the executor's collected results into
 * the tree and optionally refreshes the panes. The order of these steps varies between edits: some
 * redo the action before registering it, and others register it first. Batch operations pass
 * updateGui false to each single edit and call applyResults once at the end. State such as om,
 * undoManager, rootTreeNode, settings, state, document and completion is inherited and shared by
 * every method here.
 */
package xmleditor.tree;

import com.obtavio.misc.EqualsUtil;
import com.obtavio.misc.ListUtils;
import com.obtavio.misc.PathSteps;
import com.obtavio.util.PathStepsQuery;
import com.obtavio.util.PathStepsQuery.IAddContentCallback;
import com.obtavio.xml.document.DocumentComplete;
import com.obtavio.xml.document.DocumentExtraInfo;
import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.misc.XmlUtilsCommon.NODE_TYPE;
import com.obtavio.xml.raw.NamespaceUtils;
import com.obtavio.xml.raw.TypeUtils;
import com.obtavio.xml.style.XmlEmptyElementClosing;
import com.obtavio.xml.style.XmlStyle;
import com.obtavio.xml.undo.ActionPerformed;
import com.obtavio.xml.undo.UndoManager;
import com.obtavio.xml.undo.attributes.AttributeAction;
import com.obtavio.xml.undo.attributes.AttributeAdded;
import com.obtavio.xml.undo.attributes.AttributeDeleted;
import com.obtavio.xml.undo.attributes.AttributeNameModified;
import com.obtavio.xml.undo.attributes.AttributeValueModified;
import com.obtavio.xml.undo.elements.ContentAction;
import com.obtavio.xml.undo.elements.ContentAddedBefore;
import com.obtavio.xml.undo.elements.ContentDeleted;
import com.obtavio.xml.undo.elements.ContentMoved;
import com.obtavio.xml.undo.elements.ContentNameModified;
import com.obtavio.xml.undo.elements.ContentTypeChanged;
import com.obtavio.xml.undo.elements.ContentValueModified;
import com.obtavio.xml.undo.elements.IContentDeletedOperator;
import com.obtavio.xml.undo.namespace.NamespaceAction;
import com.obtavio.xml.undo.namespace.NamespaceAdded;
import com.obtavio.xml.undo.namespace.NamespaceDefaultAdded;
import com.obtavio.xml.undo.namespace.NamespaceDeleted;
import com.obtavio.xml.undo.namespace.NamespaceModified;

import components.modificator.util.ErrorCollector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.application.Platform;
import javafx.scene.control.ButtonType;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

import xml.LogHandler;

import xmleditor.constant.EditorConstants;
import xmleditor.controls.FileTreePath;
import xmleditor.dialogs.Message;
import xmleditor.file.ObjectMaster;
import xmleditor.files.ObjectMasterFrame;
import xmleditor.files.Shoutcast;
import xmleditor.interfaces.IDocumentChangedListener;
import xmleditor.interfaces.ITreeChangeOperations;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.InputChecks;
import xmleditor.operations.SaveHandler;
import xmleditor.output.CustomXmlWriter;
import xmleditor.qa.ActionsMonitor;
import xmleditor.state.TreeStateManager;
import xmleditor.tableedit.PatternAssignment;
import xmleditor.tableedit.ShowValueConfig;
import xmleditor.tree.action.TreeNodeMoveHelper;
import xmleditor.treemanager.TreeManagerCompletion;
import xmleditor.treemanager.execute.ActionsCommon;
import xmleditor.treemanager.execute.ActionsExecute;
import xmleditor.treemanager.execute.ActionsExecutor;
import xmleditor.treemanager.update.TreeNodeUpdate;
import xmleditor.util.XmlCloneUtils;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlAttributeUtils;
import xmleditor.xml.XmlFindUtils;
import xmleditor.xml.XmlGetUtils;
import xmleditor.xml.XmlNameUtils;
import xmleditor.xml.XmlTypeUtils;

/**
 * Besides the tree-editing operations, this class acts as the IContentDeletedOperator that each
 * ContentDeleted created in deleteNode calls back into through insert.
 */
public class FileTreeManager extends FileTreeManagerMisc implements ITreeChangeOperations, IContentDeletedOperator {

	/**
	 * Number of load attempts initDocument makes when doRetry is set; after a failed attempt i
	 * (counting from 0) it waits 500 + i * 500 ms, so 500, 1000 and 1500 ms before the second,
	 * third and fourth attempts.
	 */
	private static int RELOAD_RETRIES = 4;

	/**
	 * Runs synchronous and queued saves for this manager; destroy sets it to null, so saving after
	 * destroy is not possible.
	 */
	private SaveHandler saveHandler = new SaveHandler(this);

	/**
	 * Executes the action on a undoManager operation
	 */
	private ActionsExecutor executor;

	/**
	 * Where addObjects places new content relative to each selected node: END appends it as the
	 * node's last child, BEFORE puts it ahead of the node among its siblings, and BEHIND puts it
	 * after the node.
	 */
	public static enum InsertMode {
		END, BEHIND, BEFORE;

		public boolean isEnd() {
			return this == END;
		}

		public boolean isBehind() {
			return this == BEHIND;
		}

		public boolean isBefore() {
			return this == BEFORE;
		}
	}

	/**
	 * Registers this manager with the ObjectMaster and wires the undo machinery; no document is
	 * loaded yet, so the root tree node stays unset until initDocument or setDocument runs.
	 */
	public FileTreeManager(ObjectMaster om, IDocumentChangedListener documentChangedListener) {
		this.om = om;
		this.om.setFileTreeManager(this);
		this.documentChangedListener = documentChangedListener;

		// Create completion ; rootTreeNode only available if document set
		completion = new TreeManagerCompletion(om);

		// The executor executes redo and undo
		executor = new ActionsExecutor(om);

		// The undoManager receives commands and forwards them to the executor
		undoManager = new UndoManager(executor.getExecute(), executor.getUndo());
		// The executor needs a reference back to the undo manager it feeds, so it must already
		// exist when the UndoManager is created from its execute and undo handlers.
		executor.setUndoManager(undoManager);

		update = new TreeNodeUpdate(this);
	}

	// -----------------------------------------------------------------------------------
	// #region>> UNDO / REDO
	// -----------------------------------------------------------------------------------

	public void undo() {
		// A single undo step runs without the progress mode that the bulk variants switch on; both
		// panes are refreshed afterwards because the executor does not refresh them itself.
		undoManager.undo();
		refreshOnUndoRedo();
	}

	public void undoAll() {
		// Bulk undo is wrapped in startProgress and deactivateProgress so the executor treats all
		// steps as one long run; the panes are refreshed only once at the end.
		executor.startProgress();
		undoManager.undoAll();
		executor.deactivateProgress();
		refreshOnUndoRedo();
	}

	public void undoUntil(ActionPerformed action) {
		executor.startProgress();
		// Undoes steps back to the given action, inside the same progress bracket as undoAll.
		undoManager.undoUntil(action);
		executor.deactivateProgress();
		refreshOnUndoRedo();
	}

	public void redo() {
		// Single redo step; like undo, it refreshes both panes afterwards.
		undoManager.redo();
		refreshOnUndoRedo();
	}

	public void redoAll() {
		// Bulk redo inside the executor's progress bracket, with one refresh at the end.
		executor.startProgress();
		undoManager.redoAll();
		executor.deactivateProgress();
		refreshOnUndoRedo();
	}

	private void refreshOnUndoRedo() {
		// Redraws the tree pane and the edit pane after undo or redo has changed the document
		// underneath them.
		om.paneTree.refresh();
		om.paneEdit.refresh(false);
	}

	// -----------------------------------------------------------------------------------
	// #region>> GET / SET
	// -----------------------------------------------------------------------------------

	public void setToDirty() {
		setDirty(true);
	}

	/**
	 * Reports whether the opened file changed on disk since it was loaded or saved. When it has,
	 * the stored timestamp is moved forward, so a second call returns false until the file changes
	 * again: stored 1000 and file 2000 gives true and stores 2000. With no opened file the result
	 * is false.
	 */
	public boolean isModified() {
		if (fileOpened == null) {
			return false;
		}
		long lastModified = fileOpened.lastModified();
		if (state.fileLastModified < lastModified) {
			updateLastModified();
			return true;
		}
		return false;
	}

	/**
	 * Re-reads the opened file with retries. The pattern and child-name assignments are copied
	 * first because initDocument calls treeStateManager.reset, which would otherwise lose them;
	 * they are put back afterwards and the show-values list is redrawn.
	 */
	public void reloadFile() throws Exception {
		TreeStateManager treeState = om.treeStateManager;
		// Save update data
		List<PatternAssignment> assignments = ListUtils.cloneList(treeState.getPatternAssignments());
		List<ShowValueConfig> assignmentsChildName = ListUtils.cloneList(treeState.getChildNameAssignments());
		// Open document
		initDocument(getFileOpened(), true);
		// Re-apply data update
		treeState.setPatternAssignments(assignments);
		treeState.setShowValueAssignments(assignmentsChildName);
		om.paneShowValues.updateList();
	}

	// -----------------------------------------------------------------------------------
	// #region>> EDITOR
	// -----------------------------------------------------------------------------------

	@Override
	public void updateGuiAfterTreeChange() {
		// Tells listeners that the tree data changed, renders the tree and, when a code pane
		// exists, asks it to rebuild its text.
		Shoutcast.reportTreeDataChanged(om);
		om.treeUpdate.performRender();

		if (om.paneCode != null) {
			om.paneCode.requestUpdateCode(false);
		}
	}

	/**
	 * Batch methods which accept multiple tree nodes
	 */
	public void clearContents(List<FileTreeNode> treeNodes) {
		// Each node is cleared without its own GUI update; the tree is refreshed once after the
		// whole list.
		for (FileTreeNode treeNode : treeNodes) {
			clearContent(om, treeNode);
		}
		updateGuiAfterTreeChange();
	}

	public void clearHistory() {
		// Clearing the history returns the delete actions it dropped; the parents of the deleted
		// content are rebuilt so that content no longer kept in the history is no longer shown,
		// and every tree node is marked for repaint.
		ArrayList<ContentDeleted> deleted = undoManager.clearActionsList();
		updateAll(deleted);
		FileTreeManagerUtil.setRenderDirtyAll(this);
		updateGuiAfterTreeChange();

		Shoutcast.reportHistoryCleared(om);
	}

	@Override
	public List<Content> addObjects(List<FileTreeNode> treeNodes, NODE_TYPE type, String name, String text, InsertMode mode, boolean updateGui) {
		List<Content> treeNodesAdded = new ArrayList<Content>();
		if (treeNodes.isEmpty()) {
			return treeNodesAdded;
		}
		// Add nodes
		ActionsMonitor.monitor("addObjects");
		int i = 0;
		for (FileTreeNode treeNode : treeNodes) {
			// Check for alternative attrName
			if (type == NODE_TYPE.ATTRIBUTE) {
				// getAttrOverwrite returns NO when the user cancels, YES after it has already
				// deleted the existing attribute, and null otherwise; with null, addAttribute
				// below is called with findUnusedName true and picks a free numbered name.
				ButtonType option = getAttrOverwrite(treeNode, name);
				if (option == ButtonType.NO) {
					continue;
				}
			}
			// Check if not single
			if (mode.isEnd() && EditorXmlUtils.isSingleNode((treeNode.getNode()))) {
				Message.showWarning(L.get("CANNOT_ADD_SUBNODE"), L.get("CANNOT_ADD_SUBNODE_TITLE"));
				continue;
			}
			// Check for attributes
			if (type == NODE_TYPE.ATTRIBUTE) {
				// Attributes are added without a GUI update; the single applyResults after the
				// loop covers them.
				addAttribute(treeNode, name, text, true, false, null);
				continue;
			}
			// Check for other types
			if (type == NODE_TYPE.TEXT || type == NODE_TYPE.COMMENT || type == NODE_TYPE.CDATA) {
				// Text, comment and CDATA nodes get the type's own name string, and entity
				// references get the localized default name, instead of the name passed in.
				name = EditorXmlUtils.getNodeTypeString(type);
			}
			if (type == NODE_TYPE.ENTITY_REF) {
				name = L.get("NEW_LOWER");
			}
			FileTreeNode parentTreeNode = (FileTreeNode) treeNode.getParent();
			boolean doAdd = false;
			boolean doInsert = false;
			FileTreeNode refNode = treeNode;
			FileTreeNode addTarget = treeNode;
			Content newContent = null;
			// Decides between appending to a target and inserting before a reference sibling. END
			// appends to the node itself; BEFORE inserts before the node; BEHIND inserts before
			// the node's next sibling.
			if (mode.isEnd()) {
				doAdd = true;
			} else if (mode.isBefore() || mode.isBehind()) {
				doInsert = true;
				if (mode.isBehind()) {
					// BEHIND is turned into "insert before the next sibling". When there is no
					// next sibling, the node is appended to the parent instead.
					refNode = (FileTreeNode) treeNode.nextSibling();
					// When the node is the last child there is nothing to insert before, so the
					// new content is appended to the parent, which places it after the node as
					// BEHIND requires.
					if (refNode == null) {
						doAdd = true;
						doInsert = false;
						addTarget = parentTreeNode;
					}
				}
			}
			// The root has no siblings, so every mode falls back to appending inside the root.
			if (parentTreeNode == null) {
				// Cannot insert around root node
				doAdd = true;
				doInsert = false;
				addTarget = treeNode;
			}
			if (doAdd) {
				// The append path creates its content through createContent, which checks the name
				// and creates elements namespace-safe.
				newContent = addNode(addTarget, name, text, type, false, null);
			} else if (doInsert) {
				// The insert path builds the node without namespace handling; when creation yields
				// null nothing is inserted and nothing is added to the result.
				Content newNode = EditorXmlUtils.createEmptyNodeNoNamespace(type, name, text, L.get("NEW_LOWER"));
				if (newNode != null) {
					newContent = insertNode(parentTreeNode, refNode, newNode, false, null);
				}
			}

			if (newContent != null) {
				treeNodesAdded.add(newContent);
			}

			// In END mode the node that received the child is expanded so the new child becomes
			// visible.
			if (mode.isEnd()) {
				// Always expand the node
				om.treeExpand.expandPath(new FileTreePath(treeNode.getPath()));
			}
		}
		// One applyResults for the whole batch, since every single add above ran with updateGui
		// false.
		applyResults(updateGui);
		// Select old tree nodes
		om.treeSelect.selectTreeNodes(treeNodes, false);
		return treeNodesAdded;
	}

	/**
	 * Creates the missing steps of a path below the start element and returns the last content the
	 * query created. Every step the query creates goes through addContent, so each one becomes its
	 * own undo action; content listed by the undo manager as excluded is handed to the query.
	 */
	public Content ensurePathExists(FileTreeNode start, PathSteps steps) {
		ActionsMonitor.monitor("ensurePathExists");

		Element element = (Element) start.getNode();
		List<Content> excludedContent = undoManager.getExcludedContent();
		IAddContentCallback callback = new IAddContentCallback() {
			@Override
			public Content addContent(Element parent, String name, String value, NODE_TYPE nodeType) {
				return FileTreeManager.this.addContent(parent, name, value, nodeType, false, null);
			}
		};

		Content lastContentCreated = PathStepsQuery.ensurePathExists(element, steps, excludedContent, callback);
		// Must also update tree manager
		applyResults(true);
		return lastContentCreated;
	}

	/**
	 * Sets an attribute value to the given node
	 */
	@Override
	public Attribute setAttribute(FileTreeNode treeNode, String name, String value, boolean updateGui, ErrorCollector errorCollector) {
		// When no attribute with that name exists it is added under exactly that name; otherwise
		// the existing attribute keeps its name and gets the new value. Any exception from adding
		// is swallowed and, like a null result, leads to a warning and null; the warning is shown
		// even when errorCollector already received an error.
		Attribute existing = XmlAttributeUtils.getAttribute(treeNode, name);
		ActionsMonitor.monitor("setAttribute");
		if (existing == null) {
			// Add
			Attribute newAttribute = null;
			try {
				newAttribute = addAttribute(treeNode, name, value, false, updateGui, errorCollector);
			} catch (Exception ex) {
				// Nothing to do - already obtained the error
			}
			if (newAttribute == null) {
				Message.showWarning(L.get("ADD_ATTRIBUTE_FAILED", name), L.get("ADD_ATTRIBUTE_FAILED_TITLE"));
				return null;
			}
			return newAttribute;
		} else {
			// Modify
			changeAttributeValue(treeNode, existing, value, updateGui);
			return existing;
		}
	}

	@Override
	public FileTreeNode changeNodeType(FileTreeNode treeNode, NODE_TYPE type, boolean reselectTreeNode, boolean updateGui) {
		ObjectMasterFrame.incLicenseAccount(ObjectMasterFrame.EDIT_ACTION);
		ActionsMonitor.monitor("changeNodeType2");
		Content node = treeNode.getNode();
		if (treeNode.equals(this.rootTreeNode)) {
			Message.showWarning(L.get("CANNOT_CHANGE_ROOT_NODE_TYPE"), L.get("CANNOT_CHANGE_ROOT_NODE_TYPE_TITLE"));
			return null;
		}
		if (undoManager.isExcluded(treeNode.getNode())) {
			Message.showWarning(L.get("CANNOT_CHANGE_ROOT_NODE_TYPE2"), L.get("CANNOT_CHANGE_ROOT_NODE_TYPE_TITLE"));
			return null;
		}
		FileTreeNode newTreeNode = null;
		if (EditorXmlUtils.getNodeType(node) != type) {
			if (EditorXmlUtils.isElement(node)) {
				Element element = (Element) node;
				int attrCount = element.getAttributes().size();
				// An element with content or attributes cannot become another node type without
				// losing them, so only empty elements without attributes may be changed.
				if (EditorXmlUtils.hasContent(element) || attrCount > 0) {
					Message.showWarning(L.get("NODE_HAS_CHILDREN"), L.get("NODE_HAS_CHILDREN_TITLE"));
					return null;
				}
			}
			newTreeNode = changeNodeType(treeNode, type);
			if (reselectTreeNode) {
				// The new node is selected at once and again on the FX thread after the current
				// event, when the tree has been updated.
				om.treeSelect.selectTreeNode(newTreeNode);
			}
		}
		if (reselectTreeNode) {
			final FileTreeNode newTreeNodeSelected = newTreeNode;
			if (newTreeNodeSelected != null) {
				// Select again later, after the tree has been updated
				Platform.runLater(() -> om.treeSelect.selectTreeNode(newTreeNodeSelected));
			}
		}
		setDirty(true);
		applyResults(updateGui);
		return newTreeNode;
	}

	@Override
	public Content addNodeCopyOf(FileTreeNode destination, FileTreeNode copyOf, boolean updateGui) {
		ActionsMonitor.monitor("addNodeCopyOf");
		Content cloned = XmlCloneUtils.cloneNodeFiltered(copyOf, undoManager);
		Content newNode = addNode(destination, cloned, updateGui);
		setDirty(true);
		if (updateGui) {
			applyResults(false);
		}
		return newNode;
	}

	@Override
	public Content addNode(FileTreeNode treeNode, String name, String value, NODE_TYPE nodeType, boolean updateGui, ErrorCollector errorCollector) {
		ObjectMasterFrame.incLicenseAccount(ObjectMasterFrame.EDIT_ACTION);
		Element parent = (Element) treeNode.getNode();
		return addContent(parent, name, value, nodeType, updateGui, errorCollector);
	}

	/**
	 * Returns null when createContent rejects the name or a namespace is missing; the error then
	 * went to errorCollector or a dialog.
	 */
	public Content addNode(Element parent, String name, String value, NODE_TYPE nodeType, boolean updateGui, ErrorCollector errorCollector) {
		Content created = createContent(parent, name, value, nodeType, errorCollector);
		if (created == null) {
			return null;
		}
		return addNode(parent, created, updateGui);
	}

	/**
	 * Creates a namespace-safe node of the given type and inserts it before treeNodeNeighbour. A
	 * missing namespace prefix leads to a warning and null without any change. The created node is
	 * cast to Element before insertion.
	 */
	public Content insertNode(FileTreeNode treeNodeParent, FileTreeNode treeNodeNeighbour, NODE_TYPE nodeType, String name, String value, boolean updateGui, ErrorCollector errorCollector) {
		Element parentElement = (Element) treeNodeParent.getNode();

		Element node;
		try {
			node = (Element) EditorXmlUtils.createEmptyNodeNamespaceSafe(parentElement, nodeType, name, value, L.get("NEW_LOWER"));
		} catch (MissingNamespaceException e2) {
			Message.showWarning(L.get("ADD_ELEMENT_FAILED_MISSING_NS", name), L.get("ADD_ELEMENT_FAILED_MISSING_NS_TITLE"));
			return null;
		}

		return insertNode(treeNodeParent, treeNodeNeighbour, node, updateGui, errorCollector);
	}

	@Override
	public Content insertNode(FileTreeNode treeNodeParent, FileTreeNode treeNodeNeighbour, Content newNode, boolean updateGui, ErrorCollector errorCollector) {
		ObjectMasterFrame.incLicenseAccount(ObjectMasterFrame.EDIT_ACTION);
		ActionsMonitor.monitor("insertNode");
		// If the neighbour is excluded, insert before the next valid sibling instead
		if (undoManager.isExcluded(treeNodeNeighbour.getNode())) {
			treeNodeNeighbour = XmlFindUtils.getNextValidSibling(treeNodeNeighbour);
			if (treeNodeNeighbour == null) {
				// No valid sibling left - append at the end
				return addNode(treeNodeParent, newNode, updateGui);
			}
		}
		insertNodeInBackendWrapper(treeNodeParent, treeNodeNeighbour, newNode);

		// Remove namespace declarations which are already declared by the parent
		removeNSDeclNotNecessary(newNode, (Element) treeNodeParent.getNode());

		// Put the action into the undoManager
		ContentAddedBefore action = new ContentAddedBefore(newNode, treeNodeNeighbour.getNode());
		undoManager.addAction(action, null);
		// The action added last is the current action, so the executor is told about exactly the
		// insertion just recorded.
		getExecute().redoPerformed(undoManager.getCurrentAction(), null, null);

		// Names of the new content become available to completion.
		executor.getResults().addToCompletionLists(newNode);
		setDirty(true);
		if (updateGui) {
			applyResults(updateGui);
		}
		return newNode;
	}

	@Override
	public Content addNode(FileTreeNode treeNode, Content newNode, boolean updateGui) {
		Element parent = (Element) treeNode.getNode();
		return addNode(parent, newNode, updateGui);
	}

	/**
	 * Public entry for appending ready-made content; the undo registration is done by
	 * addContentWithUndoManager.
	 */
	public Content addNode(Element parent, Content newNode, boolean updateGui) {
		ActionsMonitor.monitor("addNode");
		addContentWithUndoManager(parent, newNode, updateGui);
		return newNode;
	}

	/**
	 * Creates the content and appends it through the undo manager; a null result means creation
	 * failed and nothing was changed. ensurePathExists uses this through its callback.
	 */
	private Content addContent(Element parent, String name, String value, NODE_TYPE nodeType, boolean updateGui, ErrorCollector errorCollector) {
		Content newNode = createContent(parent, name, value, nodeType, errorCollector);
		if (newNode != null) {
			addContentWithUndoManager(parent, newNode, updateGui);
		}
		return newNode;
	}

	/**
	 * Hands the node to undoManager.addContent, then reports the resulting current action to the
	 * executor, removes namespace declarations already in scope at the parent, adds the names to
	 * completion and marks the document dirty.
	 */
	private Content addContentWithUndoManager(Element parent, Content newNode, boolean updateGui) {
		// Put the node into the UndoManager and announce its completion
		undoManager.addContent(parent, newNode);
		getExecute().redoPerformed(undoManager.getCurrentAction(), null, null);
		removeNSDeclNotNecessary(newNode, parent);
		executor.getResults().addToCompletionLists(newNode);
		setDirty(true);
		if (updateGui) {
			applyResults(updateGui);
		}
		return newNode;
	}

	/**
	 * Builds new content without attaching it. A null name becomes the localized default name, a
	 * null value becomes an empty string, and a null type is derived from the name. Returns null
	 * when the name is invalid or a namespace is missing; the error then goes to errorCollector
	 * when given, otherwise to a warning dialog.
	 */
	private Content createContent(Element parent, String name, String value, NODE_TYPE nodeType, ErrorCollector errorCollector) {
		ObjectMasterFrame.incLicenseAccount(ObjectMasterFrame.EDIT_ACTION);

		if (name == null) {
			name = L.get("NEW_LOWER");
		}
		if (value == null) {
			value = "";
		}
		if (nodeType == null) {
			nodeType = EditorXmlUtils.getNodeTypeFromString(name);
		}

		Content created = null;
		// Types other than element and PI carry no name, so the name is not checked and not used:
		// a TEXT type with name "x" and value "abc" gives a text node with value "abc".
		if (nodeType != null && nodeType != NODE_TYPE.ELEMENT && nodeType != NODE_TYPE.PI) {
			created = EditorXmlUtils.createEmptyNodeNoNamespace(nodeType, null, value, L.get("NEW_LOWER"));
		} else {
			// Check name
			String error = InputChecks.verfiyNodeName(name, false);
			if (error != null) {
				String errortitle = L.get("NAME_INVALID");
				String errortext = L.get("NAME_ENTERED_INVALID_EXT", error);
				if (errorCollector != null) {
					errorCollector.addError(errortitle, errortext);
				} else {
					Message.showWarning(errortext, L.get("NAME_INVALID"));
				}
				return null;
			}
			NODE_TYPE nodeTypeToCreate = NODE_TYPE.ELEMENT;
			// A PI keeps its type; every other type reaching this branch, including a null type,
			// is created as an element.
			if (nodeType == NODE_TYPE.PI) {
				nodeTypeToCreate = nodeType;
			}

			// Add a element or PI
			try {
				created = EditorXmlUtils.createEmptyNodeNamespaceSafe(parent, nodeTypeToCreate, name, value, L.get("NEW_LOWER"));
			} catch (MissingNamespaceException e1) {
				String errortitle = L.get("ADD_ELEMENT_FAILED_MISSING_NS_TITLE");
				String errortext = L.get("ADD_ELEMENT_FAILED_MISSING_NS", name);
				if (errorCollector != null) {
					errorCollector.addError(errortitle, errortext);
				} else {
					Message.showWarning(errortext, errortitle);
				}
				return null;
			}
		}
		setDirty(true);
		return created;
	}

	@Override
	public boolean deleteNodes(List<FileTreeNode> treeNodes) {
		for (FileTreeNode treeNode : treeNodes) {
			deleteNode(treeNode, false, false, false);
		}
		applyResults(true);
		return true;
	}

	@Override
	public boolean deleteNode(FileTreeNode treeNode, boolean selectSibling, boolean updateGui, boolean applyUpdateNodes) {
		ObjectMasterFrame.incLicenseAccount(ObjectMasterFrame.EDIT_ACTION);
		ActionsMonitor.monitor("deleteNode");
		if (treeNode.equals(getRootTreeNode())) {
			Message.showError(L.get("CANNOT_DELETE_ROOT"), L.get("CANNOT_DELETE_ROOT_TITLE"));
			return false;
		}

		// Remember the content to select
		Content siblingContent = null;
		if (selectSibling) {
			// The sibling must be found before the node is removed, because afterwards the node
			// has no place among its siblings.
			siblingContent = XmlFindUtils.getSiblingContent(treeNode);
		}

		// Remember the FileTreeNode of the parent node
		FileTreeNode parentTreeNode = null;

		// Create the action
		ContentDeleted action = new ContentDeleted(treeNode.getNode());
		action.setContentDeletedOperator(this); // Must be called before redo
		// Only attached content is removed at once; detached content still gets the action
		// recorded so the history stays complete, but no parent tree node is reported.
		if (treeNode.getNode().getParentElement() != null) {
			parentTreeNode = treeNode.getParentValue();
			getExecute().beforeRedo(action, treeNode);
			action.redo();
		}

		// The action can still be undone later
		undoManager.addAction(action, null);
		getExecute().redoPerformed(action, parentTreeNode, null);

		// Update the FileTreeNode and settings
		treeNode.setRenderDirty(true);
		// The deleted tree node is marked for repaint and handed to handleNodeDeleted for any
		// further tree updates.
		handleNodeDeleted(treeNode);
		if (selectSibling) {
			om.treeSelect.selectNode(siblingContent);
		}
		setDirty(true);
		if (applyUpdateNodes) {
			applyResults(updateGui);
		}
		return true;
	}

	@Override
	public Content duplicateNode(FileTreeNode treeNode, FileTreeNode refNodeInsertBefore, boolean updateGui) {
		if (treeNode == rootTreeNode) {
			return null;
		}
		ActionsMonitor.monitor("duplicateNode");
		Content cloned = XmlCloneUtils.cloneNodeFiltered(treeNode, undoManager);
		Content created;
		if (refNodeInsertBefore == null) {
			created = addNode((FileTreeNode) treeNode.getParent(), cloned, updateGui);
		} else {
			created = insertNode((FileTreeNode) treeNode.getParent(), refNodeInsertBefore, cloned, updateGui, null);
		}
		// Remove namespace declarations which the target parent already provides
		Element targetElement = treeNode.getNodeParent();
		if (TypeUtils.isElement(targetElement)) {
			removeNSDeclNotNecessary(created, targetElement);
		}
		executor.getResults().addToCompletionLists(created);
		setDirty(true);
		if (updateGui) {
			applyResults(updateGui);
		}
		return created;
	}

	@Override
	public boolean renameNode(FileTreeNode treeNode, String newName, boolean updateGui) {
		// Check input
		if (XmlTypeUtils.isText(treeNode) || XmlTypeUtils.isComment(treeNode)) {
			return false;
		}
		if (newName.length() == 0) {
			return false;
		}
		ActionsMonitor.monitor("renameNode");

		// Check if node is really renamed
		String orgName = XmlNameUtils.getNodeName(treeNode.getNode());
		if (orgName.equals(newName)) {
			return false;
		}

		ObjectMasterFrame.incLicenseAccount(ObjectMasterFrame.EDIT_ACTION);
		ContentNameModified action = new ContentNameModified(treeNode.getNode(), newName);
		// The action is run before it is registered; when redo reports failure, a warning is shown
		// and nothing reaches the undo history.
		boolean ok = action.redo();
		if (!ok) {
			Message.showWarning(L.get("RENAME_FAILED", orgName, newName), L.get("RENAME_FAILED_TITLE"));
			return false;
		}

		undoManager.addAction(action, null);
		getExecute().redoPerformed(action, null, treeNode);
		// The old name leaves the completion lists and the node's current names are added.
		completion.removeFromCompletionListNodes(orgName);
		completion.addToCompletionLists(treeNode);
		setDirty(true);
		applyResults(updateGui);
		return true;
	}

	@Override
	public void changeNodeText(FileTreeNode treeNode, String newText, boolean updateGui) {
		ObjectMasterFrame.incLicenseAccount(ObjectMasterFrame.EDIT_ACTION);
		ActionsMonitor.monitor("changeNodeText");

		newText = newText.replaceAll("\u00b6", "\n");

		Content content = treeNode.getNode();
		if (EditorXmlUtils.isPI(content)) {
			// Processing instruction data may not contain "?>", since that sequence ends a
			// processing instruction in XML.
			if (newText.indexOf("?>") != -1) {
				Message.showWarning(L.get("PI_CANNOT_CONTAIN"), L.get("ENTRY_NOT_POSSIBLE"));
				return;
			}
		}
		// The undo manager creates and applies the value change; a null result means no action was
		// created, so nothing else is done.
		ContentValueModified action = undoManager.setContentValue(content, newText, -1);
		if (action == null) {
			return;
		}
		getExecute().redoPerformed(action, null, treeNode);
		setDirty(true);
		applyResults(updateGui);
	}

	@Override
	public Attribute addAttribute(FileTreeNode treeNode, String name, String text, boolean findUnusedName, boolean updateGui, ErrorCollector errorCollector) {
		ObjectMasterFrame.incLicenseAccount(ObjectMasterFrame.EDIT_ACTION);
		ActionsMonitor.monitor("addAttribute");
		if (!XmlTypeUtils.isElement(treeNode)) {
			return null;
		}
		Element element = (Element) treeNode.getNode();

		// Check input
		String newName = name;
		String newText = text;
		if (newName == null) {
			newName = L.get("NEW_LOWER");
		}
		// Looks for a free name by appending numbers from 2: when "id" and "id2" exist, the new
		// attribute is named "id3". Without findUnusedName an existing name is passed on unchanged
		// to the backend.
		if (findUnusedName) {
			String withoutNumber = newName;
			int i = 2;

			if (EditorXmlUtils.hasAttribute(element, newName)) {
				newName = withoutNumber + i;
				while (EditorXmlUtils.hasAttribute(element, newName)) {
					i++;
					newName = withoutNumber + i;
				}
			}
		}
		String nameError = InputChecks.verfiyNodeName(newName, true);
		if (nameError != null) {
			String title = L.get("NAME_INVALID");
			if (errorCollector != null) {
				errorCollector.addError(title, nameError);
			} else {
				Message.showWarning(nameError, title);
			}

			return null;
		}

		// Add Attribute
		try {
			// The backend throws MissingNamespaceException when the prefix of the name is not
			// declared; the error goes to errorCollector or a dialog and nothing is recorded.
			addAttributeInBackendWrapper(treeNode, newName, newText);
		} catch (MissingNamespaceException ex) {
			String errortext = L.get("ADD_ATTRIBUTE_FAILED_MISSING_NS", newName);
			String title = L.get("ADD_ATTRIBUTE_FAILED_TITLE");
			if (errorCollector != null) {
				errorCollector.addError(title, errortext);
			} else {
				Message.showWarning(errortext, title);
			}
			return null;
		}
		// The attribute is looked up by name after adding, so the action holds the object that is
		// now on the element.
		Attribute attr = EditorXmlUtils.getAttribute(element, newName);
		if (attr == null) {
			// Failed to add the attribute
			return null;
		}
		AttributeAdded action = new AttributeAdded(attr);
		undoManager.addAction(action, null);
		getExecute().redoPerformed(action, null, treeNode);
		completion.addToCompletionLists(treeNode);
		setDirty(true);
		applyResults(updateGui);
		return attr;
	}

	@Override
	public void renameAttribute(FileTreeNode treeNode, Attribute attr, String newName, boolean updateGui) {
		ActionsMonitor.monitor("renameAttribute");

		// Check if node is really renamed
		String attrName = EditorXmlUtils.getNodeName(attr);
		if (attrName.equals(newName)) {
			return;
		}
		String nameError = InputChecks.verfiyNodeName(newName, true);
		if (nameError != null) {
			String title = L.get("NAME_INVALID");
			Message.showWarning(nameError, title);
			return;
		}

		// Rename
		completion.removeFromCompletionListAttributes(attrName);
		AttributeNameModified action = new AttributeNameModified(attr);
		action.setNewName(newName);
		action.redo();
		undoManager.addAction(action, null);
		getExecute().redoPerformed(action, null, null);
		completion.addToCompletionLists(treeNode);

		setDirty(true);
		applyResults(updateGui);
	}

	@Override
	public void changeAttributeValue(FileTreeNode treeNode, Attribute attr, String newValue, boolean updateGui) {
		ActionsMonitor.monitor("changeAttributeValue");
		AttributeValueModified action = undoManager.setAttributeValue(attr, newValue);
		if (action == null) {
			return;
		}
		changeAttributeValueInBackendWrapper(attr, newValue);
		getExecute().redoPerformed(action, null, null);
		setDirty(true);
		applyResults(updateGui);
	}

	@Override
	public void deleteAttribute(FileTreeNode treeNode, Attribute attribute, boolean updateGui) {
		if (attribute == null) {
			return;
		}
		ActionsMonitor.monitor("deleteAttribute");
		AttributeDeleted action = new AttributeDeleted(attribute);
		undoManager.addAction(action, null);
		getExecute().redoPerformed(action, null, null);
		removeAttributeWrapper(treeNode, EditorXmlUtils.getNodeName(attribute));
		setDirty(true);
		applyResults(updateGui);
	}

	@Override
	public void moveNodes(List<FileTreeNode> contents, boolean down) {
		if (down) {
			// Skip selected nodes which are already packed at the end of their parent
			filterMoveNodesDown(contents);
		} else {
			// Skip selected nodes which are already packed at the start of their parent
			filterMoveNodesUp(contents);
		}

		// Sibling order is corrected once per parent when the loop reaches a node with another
		// parent, and once more after the loop for the last parent. With A1 and A2 under P
		// followed by B1 under Q, P is corrected when B1 is reached and Q after the loop.
		FileTreeNode parent = null;
		for (FileTreeNode content : contents) {
			FileTreeNode parentNow = content.getParentValue();
			if (EqualsUtil.isDifferent(parent, parentNow) && parent != null) {
				TreeNodeMoveHelper.correctTreeNodeOrder(parent);
			}
			moveNode(content, down, false);
			parent = parentNow;
		}
		if (parent != null) {
			TreeNodeMoveHelper.correctTreeNodeOrder(parent);
		}
		setDirty(true);
		applyResults(true);
	}

	/**
	 * Moves one node by one step. Root, first child going up and last child going down are left in
	 * place.
	 */
	private void moveNode(FileTreeNode treeNode, boolean down, boolean updateGui) {
		FileTreeNode treeNodeParent = treeNode.getParentInst();
		if (treeNodeParent == null) {
			// Root node cannot be moved up or down
			return;
		}
		if (!down && treeNodeParent.getChildCount() > 0 && treeNodeParent.getChildAt(0).equals(treeNode)) {
			// First child cannot be moved up anymore
			return;
		}
		if (down && treeNodeParent.getChildCount() > 0 && treeNodeParent.getChildAt(treeNodeParent.getChildCount() - 1).equals(treeNode)) {
			// Last child cannot be moved down
			return;
		}

		// The neighbours come from getNextValidSibling and getPreviousValidSibling; without
		// modification display the node is moved past that neighbour, so siblings these helpers
		// skip are stepped over as well.
		FileTreeNode below = XmlFindUtils.getNextValidSibling(treeNode);
		FileTreeNode above = XmlFindUtils.getPreviousValidSibling(treeNode);

		ActionsMonitor.monitor("moveNode");

		// With modifications shown, a single step is recorded; otherwise moveBeforeOrAfter repeats
		// steps until the node has passed the neighbour.
		if (settings.showModifications) {
			runMoveAction(treeNode, down);
		} else {
			if (down) {
				moveBeforeOrAfter(treeNode, below.getNode(), true);
			} else {
				moveBeforeOrAfter(treeNode, above.getNode(), false);
			}
		}
	}

	@Override
	public void insert(ContentDeleted deleted) {
		getExecute().appendVirtualBehind(deleted);
		Content firstChildNonText = XmlFindUtils.getFirstNonText(deleted.getParent());
		if (firstChildNonText == null) {
			// Element is empty
			EditorXmlUtils.addContent(deleted.getParent(), deleted.getContent());
		} else {
			EditorXmlUtils.insertBefore(deleted.getContent(), firstChildNonText);
		}
	}

	/**
	 * Declares a prefixed namespace on the element as one undoable step and returns the new
	 * namespace; unlike the other namespace changes, no beforeRedo call is made.
	 */
	public Namespace addNamespace(Element element, String prefix, String uri) {
		NamespaceAdded action = new NamespaceAdded(element, prefix, uri);
		action.redo();
		undoManager.addAction(action, null);
		getExecute().redoPerformed(action, null, null);
		setDirty(true);
		applyResults(true);
		return action.getNewNamespace();
	}

	public Namespace setDefaultNamespace(Element element, String uri) {
		// Declares a default namespace on the element; beforeRedo runs before the change so the
		// executor can prepare for it.
		NamespaceDefaultAdded action = new NamespaceDefaultAdded(element, uri);
		getExecute().beforeRedo(action, null);
		action.redo();
		undoManager.addAction(action, null);
		getExecute().redoPerformed(action, null, null);
		setDirty(true);
		applyResults(true);
		return action.getNewNamespace();
	}

	/**
	 * Changes an namespace declaration on the given node
	 * 
	 * @param element
	 * @param namespace
	 * @param newPrefix
	 * @param newUri
	 * @param propagate If set to true children of the node where this namespace is declared which used the propagated namespace will also be changed
	 * @return
	 */
	public Namespace updateNamespaceDec(Element element, Namespace namespace, String newPrefix, String newUri, boolean propagate) {
		// The action changes the declaration; the result is the namespace object after the change.
		NamespaceModified action = new NamespaceModified(element, namespace, newPrefix, newUri, propagate);
		getExecute().beforeRedo(action, null);
		action.redo();
		undoManager.addAction(action, null);
		getExecute().redoPerformed(action, null, null);
		setDirty(true);
		applyResults(true);
		return action.getNewNamespace();
	}

	/**
	 * Removes a namespace declaration. When an attribute of the element uses it, a warning is
	 * shown and nothing changes.
	 */
	public void removeNamespace(Element element, Namespace namespace, boolean recursive) {
		// Check if attributes use namespace
		boolean attributeUsesNamespace = XmlAttributeUtils.attributeUsesNamespace(element, namespace);
		if (attributeUsesNamespace) {
			Message.showWarning(L.get("ATTR_USING_NS"), L.get("CANNOT_DELETE_ROOT_TITLE"));
			return;
		}

		// Check if renaming the element is necessary before remove the namespace declaration
		boolean isDefaultNs = NamespaceUtils.isDefaultNamespace(namespace);
		// When the element itself uses the prefix, it is first renamed to its name without prefix,
		// as its own undo step without an executor report: an element named x:item with prefix x
		// becomes item.
		if (!isDefaultNs) {
			Namespace ownNs = element.getNamespace();
			if (ownNs.getPrefix().equals(namespace.getPrefix())) {
				// The namespace is used by the given element - transform to no-namespace
				String nameNoNamespace = EditorXmlUtils.getNameWithoutNamespace(element);
				ContentNameModified action = new ContentNameModified(element, nameNoNamespace);
				action.redo();
				undoManager.addAction(action, null);
			}
		}
		// The removal is recorded after any rename, so undo restores the declaration first and the
		// prefixed name second.
		NamespaceDeleted action = new NamespaceDeleted(element, namespace, recursive);
		getExecute().beforeRedo(action, null);
		action.redo();

		undoManager.addAction(action, null);
		getExecute().redoPerformed(action, null, null);
		setDirty(true);
		applyResults(true);
	}

	/**
	 * Read all result data and add them to the file Tree
	 */
	public void applyResults(boolean updateGui) {
		executor.applyResults(this);

		if (updateGui) {
			updateGuiAfterTreeChange();
		}
	}

	/**
	 * Called after the tree was saved to a file
	 * 
	 * @param file
	 */
	public void updateFileSaved(File file) {
		fileOpened = file;
		updateLastModified();
		state.dirty = false;
		if (om != null && om.paneCode != null) {
			om.paneCode.setFileTreeDirtyFalse();
		}
	}

	// -----------------------------------------------------------------------------------
	// #region>> PRIVATE
	// -----------------------------------------------------------------------------------

	private void updateLastModified() {
		if (fileOpened != null) {
			state.fileLastModified = fileOpened.lastModified();
		}
	}

	/**
	 * Asks whether an existing attribute with that name should be overwritten. Returns null when
	 * the name is null, no such attribute exists or the user picks CANCEL; addObjects then adds
	 * under a free name.
	 */
	private ButtonType getAttrOverwrite(FileTreeNode treeNode, String name) {
		if (name == null) {
			return null;
		}
		ActionsMonitor.monitor("getAttrOverwrite");
		Attribute attrExisting = XmlAttributeUtils.getAttribute(treeNode, name);
		if (attrExisting != null) {
			ButtonType option = Message.showConfirmYesNo(L.get("ATTRIBUTE_EXISTS", name, EditorXmlUtils.getValue(attrExisting)), null, L.get("ATTRIBUTE_EXISTS_TITLE"));
			// YES: Update
			// NO: Cancel
			// CANCEL: Create with unused name
			if (option == ButtonType.NO) {
				return option;
			}
			if (option == ButtonType.YES) {

				// Usual adding of attribute will then overwrite it
				deleteAttribute(treeNode, attrExisting, false);
				return option;
			}
		}
		return null;
	}

	/**
	 * Empties a node and all of its valid children recursively: node text, then every attribute
	 * value, each as its own undo step without GUI update.
	 */
	private void clearContent(ObjectMaster om, FileTreeNode treeNode) {
		changeNodeText(treeNode, "", false);
		// Clear attribute values
		Content content = treeNode.getNode();
		if (EditorXmlUtils.isElement(content)) {
			Element element = (Element) content;
			List<Attribute> attributes = element.getAttributes();
			for (Attribute attribute : attributes) {
				changeAttributeValue(treeNode, attribute, "", false);
			}
		}

		List<FileTreeNode> children = XmlGetUtils.getValidChildren(treeNode, om);
		for (FileTreeNode child : children) {
			clearContent(om, child);
		}
	}

	/**
	 * The ActionsExecute part of the executor, which receives beforeRedo and redoPerformed
	 * reports.
	 */
	private ActionsExecute getExecute() {
		return executor.getExecute();
	}

	// --------------------------------------------------------------------------
	// region >> MOVE
	// --------------------------------------------------------------------------

	/**
	 * Runs move actions until the node has passed the reference content
	 * 
	 * @param treeNode
	 * @param ref
	 * @param down
	 */
	private void moveBeforeOrAfter(FileTreeNode treeNode, Content ref, boolean down) {
		Content content = treeNode.getNode();
		Element parent = content.getParentElement();
		while (true) {
			int index1 = parent.indexOf(content);
			int index2 = parent.indexOf(ref);
			boolean proceed = true;
			if (down && index1 > index2) {
				proceed = false;
			}
			if (!down && index1 < index2) {
				proceed = false;
			}
			if (!proceed) {
				break;
			}
			runMoveAction(treeNode, down);
		}
	}

	/**
	 * Records one move step. When beforeRedo returns false, the action is marked as dummy but
	 * still registered and redone, so the undo history keeps the step.
	 */
	private void runMoveAction(FileTreeNode treeNode, boolean down) {
		Content content = treeNode.getNode();
		ContentMoved action = new ContentMoved(content, down);
		boolean proceed = getExecute().beforeRedo(action, treeNode);
		if (!proceed) {
			action.setIsDummy(true);
		}
		undoManager.addAction(action, treeNode);
		action.redo();
		getExecute().redoPerformed(action, null, treeNode);
	}

	/**
	 * Change the node type of an node to the given type
	 * 
	 * @param treeNode
	 * @param type
	 * @return
	 */
	private FileTreeNode changeNodeType(FileTreeNode treeNode, NODE_TYPE type) {
		ActionsMonitor.monitor("changeNodeType");
		FileTreeNode parentInst = treeNode.getParentInst();

		// Create action
		ContentTypeChanged action = new ContentTypeChanged(treeNode.getNode(), type);
		undoManager.addAction(action, null);
		action.redo();
		getExecute().redoPerformed(action, null, null);

		// Update tree
		showTreeNodeChildren(parentInst, null);
		FileTreeNode newTreeNode = getFileTreeNode(action.getNewContent());
		return newTreeNode;
	}

	/**
	 * Removes a namespace from the element and all its descendants, then refreshes the GUI and
	 * marks the document dirty.
	 */
	@Deprecated
	private void removeNamespaceRec(Element element, Namespace namespace) {
		removeNamespaceRecHelper(element, namespace);
		updateGuiAfterTreeChange();
		setDirty(true);
	}

	@Deprecated
	private void removeNamespaceRecHelper(Element element, Namespace namespace) {
		String prefix = namespace.getPrefix();
		Namespace ns = EditorXmlUtils.getNamespaceIncludeParents(element, prefix);

		Namespace ownNs = element.getNamespace();
		if (ownNs.getPrefix().equals(prefix)) {
			// The namespace is used by the given element - transform to no-namespace
			String nameNoNamespace = EditorXmlUtils.getNameWithoutNamespace(element);
			ContentNameModified action = new ContentNameModified(element, nameNoNamespace);
			action.redo();
			undoManager.addAction(action, null);
		}

		if (ns != null) {
			undoManager.removeNamespace(element, namespace, false);
		}

		List<Element> children = element.getChildren();
		for (Element child : children) {
			removeNamespaceRecHelper(child, namespace);
		}
	}

	/**
	 * Drops declarations from new content that are already declared with the same prefix and URI
	 * on the target element or its ancestors. Non-element content is left unchanged. A declaration
	 * p with URI u1 on the new element is removed when the target declares p with u1, and kept
	 * when it declares p with u2.
	 */
	public static void removeNSDeclNotNecessary(Content created, Element targetTreeNode) {
		if (!TypeUtils.isElement(created)) {
			return;
		}

		// Check if namespace is already declared above tree structure, then we shouldn't declare it here
		Element element = (Element) created;
		ArrayList<Namespace> declarations = EditorXmlUtils.getNamespaceDeclarations(element);

		for (Namespace nsDecl : declarations) {
			boolean parentHasNamespace = XmlUtilsCommon.parentHasNamespaceDecl(targetTreeNode, nsDecl.getPrefix(), nsDecl.getURI());
			boolean hasNamespace = XmlUtilsCommon.hasNamespaceDecl(targetTreeNode, nsDecl.getPrefix(), nsDecl.getURI());
			if (hasNamespace || parentHasNamespace) {
				// Namespace is already declared - remove it
				EditorXmlUtils.removeNamespaceDeclaration(element, nsDecl);
			}
		}
	}

	// --------------------------------------------------------------------------
	// region >> MOVE FILTER
	// --------------------------------------------------------------------------

	private void filterMoveNodesUp(List<FileTreeNode> contents) {
		FileTreeNode treeNodeParent = null;
		Set<FileTreeNode> doNotMove = new HashSet<FileTreeNode>();
		for (FileTreeNode treeNode : contents) {
			int index = 0;
			treeNodeParent = treeNode.getParentInst();
			if (treeNodeParent == null) {
				continue;
			}
			FileTreeNode current = (FileTreeNode) treeNodeParent.getChildAt(index);
			while (contents.contains(current)) {
				doNotMove.add(current);
				index++;
				if (index >= treeNodeParent.getChildCount()) {
					break;
				}
				current = (FileTreeNode) treeNodeParent.getChildAt(index);
			}

		}
		contents.removeAll(doNotMove);
	}

	/**
	 * Mirror of the up filter, walking back from the last child. With children A, B, C, D and A,
	 * C, D selected, C and D are removed and A remains.
	 */
	private void filterMoveNodesDown(List<FileTreeNode> contents) {
		FileTreeNode treeNodeParent = null;
		Set<FileTreeNode> doNotMove = new HashSet<FileTreeNode>();
		for (FileTreeNode treeNode : contents) {
			treeNodeParent = treeNode.getParentInst();
			if (treeNodeParent == null) {
				continue;
			}
			int childCount = treeNodeParent.getChildCount();
			int index = childCount - 1;
			FileTreeNode current = (FileTreeNode) treeNodeParent.getChildAt(index);
			while (contents.contains(current)) {
				doNotMove.add(current);
				index--;
				if (index < 0) {
					break;
				}
				current = (FileTreeNode) treeNodeParent.getChildAt(index);
			}
		}

		contents.removeAll(doNotMove);
	}

	// --------------------------------------------------------------------------
	// region >> SHOW MODIFICATIONS
	// --------------------------------------------------------------------------

	/**
	 * Called if show modifications has been changed
	 * 
	 * @param showModifications
	 */
	public void setShowModifications(boolean showModifications) {
		settings.showModifications = showModifications;

		// Parents of deleted content are rebuilt so the deleted nodes are shown or hidden
		// according to the new setting.
		ArrayList<ContentDeleted> deleteActions = undoManager.getDeleteActionsOnly();
		updateAll(deleteActions);

		// Mark the tree nodes of all modified content for repaint

		for (ContentAction action : undoManager.getContentActionsToRepaint()) {
			getExecute().makeDirty(action, action.getContent());
			ActionsCommon.makeUserObjectsDirty(action);
		}

		for (AttributeAction action : undoManager.getAttributeActionsToRepaint()) {
			getExecute().makeDirty(action, action.getElement());
			ActionsCommon.makeUserObjectsDirty(action);
		}

		for (NamespaceAction action : undoManager.getNamespaceActionsToRepaint()) {
			getExecute().makeDirty(action, action.getElement());
			ActionsCommon.makeUserObjectsDirty(action);
		}
	}

	/**
	 * Rebuilds the children of each distinct parent element of the given delete actions. Actions
	 * without a parent are skipped, each parent is handled only once, and parents without a tree
	 * node are ignored.
	 */
	private void updateAll(ArrayList<ContentDeleted> deleteActions) {
		List<Element> parentElements = new ArrayList<Element>();
		List<FileTreeNode> parentNodes = new ArrayList<FileTreeNode>();

		// Build list of elements
		for (ContentDeleted action : deleteActions) {
			Element parent = action.getParent();
			if (parent == null) {
				continue;
			}
			if (parentElements.contains(parent)) {
				continue;
			}
			parentElements.add(parent);
		}

		// Find tree nodes to the elements
		for (Element element : parentElements) {
			FileTreeNode parentTreeNode = XmlFindUtils.findJTreeNode(rootTreeNode, element);
			if (parentTreeNode == null) {
				continue;
			}
			parentNodes.add(parentTreeNode);
		}

		// Update all parents
		for (FileTreeNode parentTreeNode : parentNodes) {
			showTreeNodeChildren(parentTreeNode, null);
		}
	}

	// --------------------------------------------------------------------------
	// region >> LOAD/SAVE
	// --------------------------------------------------------------------------

	public void initDocument(File file, boolean doRetry) throws Exception {
		om.treeStateManager.reset();
		clearHistory();
		DocumentComplete documentLoading = new DocumentComplete();
		if (file != null && file.exists()) {
			// Retry loading a few times if requested
			for (int i = 0; i < FileTreeManager.RELOAD_RETRIES; i++) {
				boolean lastTry = i == FileTreeManager.RELOAD_RETRIES - 1;
				try {
					documentLoading = EditorXmlUtils.openFile(file, null);
					if (documentLoading.hasDocument()) {
						break;
					}
				} catch (Exception ex) {
					// Without doRetry any load exception is rethrown at once; with doRetry only
					// the exception of the last attempt is.
					if (!doRetry) {
						// In non retry we let the error bubble up
						throw ex;
					}
					if (lastTry) {
						throw ex;
					}
				}

				// Parsing error - maybe retry
				if (doRetry) {
					long waitTime = 500 + i * 500;
					LogHandler.info("Retry reload of file: " + file.getAbsolutePath() + ", retry " + (i + 1) + ", waiting " + waitTime + "ms");
					Thread.sleep(waitTime);
				} else {
					break;
				}
			}
			// The default XML, XSD and XSL files are loaded, but fileOpened stays null, so saving
			// without a path does not target them.
			if (file.equals(Config.FILE_DEFAULT_XML) || file.equals(Config.FILE_DEFAULT_XSD) || file.equals(Config.FILE_DEFAULT_XSL)) {
				// Do not mark the default files as opened
				file = null;
			}
		} else {
			// Create new empty document
			documentLoading.setDocument(EditorXmlUtils.createEmptyDocument("root"));
		}

		if (!documentLoading.hasDocument()) {
			// Loading failed
			throw new Exception();
		}

		// The encoding found while loading is kept separately from the chosen output encoding;
		// getUsedEncoding falls back to it.
		settings.documentEncoding = documentLoading.getEncoding();

		// New document got opened - update relevant data
		document.applyOther(documentLoading);
		// Assign new document, important to make undomanager and filetree aware of the new document
		setDocument(documentLoading.getDocument());
		fileOpened = file;
		updateLastModified();
	}

	/**
	 * Sets the document of the underlying objects
	 * 
	 * @param doc
	 */
	public void setDocument(Document doc) {
		document.setDocument(doc);
		if (doc.getRootElement() == null) {
			LogHandler.error("DocumentElement is null in setDocument", new Exception("DocumentElement is null in setDocument"));
		}
		rootTreeNode = new FileTreeNode(doc.getRootElement(), om);
		if (doc.getRootElement() != null) {
			showTreeNodeChildren(rootTreeNode, null);
		}
		if (documentChangedListener != null) {
			documentChangedListener.updateTreeRoot();
		}
	}

	/**
	 * Get a String representation of the document
	 * 
	 * @return
	 * @throws IOException
	 */
	public String getCurrentState() throws IOException {
		Document realDocumentFromClones = getRealDocument();
		CustomXmlWriter writer = new CustomXmlWriter(this);
		String fileText = writer.writeToFile(realDocumentFromClones, null, true, true, getUsedEncoding());

		return fileText;
	}

	/**
	 * Saves the document to the file specified by the path; if filepath is null the opened file is used
	 * 
	 * @param filepath
	 * @param async
	 * @return
	 */
	public boolean saveToFile(String filepath, boolean async) {
		if (async && saveHandler.isSaving()) {
			return false;
		}
		File file;
		if (filepath == null) {
			file = getFileOpened();
		} else {
			file = new File(filepath);
		}

		// Check if target is writable
		if (file.exists()) {
			if (!file.canWrite()) {
				// A read-only file may be deleted first so that the save can create it again.
				boolean tryDelete = Message.showConfirmDialogYesNo(L.get("FILE_NOT_WRITABLE_TRY_DELETE"), null, L.get("FILE_NOT_WRITABLE"));
				if (!tryDelete) {
					return false;
				} else {
					boolean deleted = file.delete();
					if (!deleted) {
						Message.showInformation(L.get("FILE_NOT_DELETEABLE"), L.get("FILE_NOT_DELETEABLE_TITLE"));
						return false;
					}
				}
			}
		}

		if (async) {
			saveHandler.requestSave(file);
		} else {
			saveHandler.saveSync(file);
		}
		return true;
	}

	public Document getDocument() {
		return document.getDocument();
	}

	/**
	 * Returns the document's own style when the style pane asks for the original style, otherwise
	 * the configured style. An unknown empty-element closing in the document style is filled from
	 * the configuration, which defaults to a space before the closing slash.
	 */
	public XmlStyle getXmlStyleForOutput() {
		boolean useFileStyle = this.om.paneAdjustXmlStyle.useOriginalXmlStyle();
		if (useFileStyle) {
			// Use style of document
			XmlStyle xmlStyle = document.getStyle();
			XmlEmptyElementClosing emptyElementClosing = xmlStyle.getEmptyElementClosing();
			if (emptyElementClosing.isUnknown()) {
				boolean withSpace = Config.getBooleanProperty(EditorConstants.OUTPUT_SPACE_ON_CLOSE_EMPTY_ELEMENT, true);
				if (withSpace) {
					xmlStyle.setEmptyElementClosing(XmlEmptyElementClosing.HasSpace);
				} else {
					xmlStyle.setEmptyElementClosing(XmlEmptyElementClosing.NoSpace);
				}
			}
			return xmlStyle;
		} else {
			// Use style of editor
			return Config.getConfigXmlStyle();
		}
	}

	public DocumentExtraInfo getDocumentExtraInfo() {
		return document.getExtraInfo();
	}

	public File getFileOpened() {
		return fileOpened;
	}

	@Override
	public FileTreeNode getRootTreeNode() {
		return rootTreeNode;
	}

	public String getEncoding() {
		return settings.encoding;
	}

	@Override
	public String getUsedEncoding() {
		if (settings.encoding != null) {
			return settings.encoding;
		} else {
			// Fall back to the encoding of the loaded document and remember it
			settings.encoding = getInputEncoding();
			if (settings.encoding != null) {
				return settings.encoding;
			}
			return null;
		}
	}

	public String getInputEncoding() {
		return settings.documentEncoding;
	}

	/**
	 * A different encoding changes the saved output, so the document is marked dirty.
	 */
	public void setEncoding(String encoding) {
		settings.encoding = encoding;
		setDirty(true);
	}

	public UndoManager getUndoManager() {
		return undoManager;
	}

	public SaveHandler getSaveHandler() {
		return saveHandler;
	}

	public boolean isSaving() {
		return saveHandler.isSaving();
	}

	// -----------------------------------------------------------------------------------
	// #region>> DESTROY
	// -----------------------------------------------------------------------------------

	/**
	 * Remove all references to prepare branch for later deletion
	 */
	public void destroy() {
		rootTreeNode.destroy();
		rootTreeNode = null;
		saveHandler = null;
		om = null;
		documentChangedListener = null;
		undoManager = null;

		document.reset();
		rootTreeNode = null;
	}

}
