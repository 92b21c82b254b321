/*
 * Gives callers one front for recording, undoing and redoing edits and for changing the JDOM tree,
 * all through a single Xml object built from the two listeners. Every method forwards straight to
 * that object. History calls go to Xml itself. Edits go to its namespace, attribute, content,
 * node-type and specials operation groups, and virtual-node calls go to its virtualsManager, which
 * works with ContentDeleted actions. The remaining queries return the recorded actions, the
 * excluded content and the content, attribute and namespace actions to repaint.
 */
package com.obtavio.xml.undo;

import com.obtavio.xml.Xml;
import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.undo.attributes.AttributeAction;
import com.obtavio.xml.undo.attributes.AttributeValueModified;
import com.obtavio.xml.undo.elements.ContentAction;
import com.obtavio.xml.undo.elements.ContentAdded;
import com.obtavio.xml.undo.elements.ContentDeleted;
import com.obtavio.xml.undo.elements.ContentNameModified;
import com.obtavio.xml.undo.elements.ContentValueModified;
import com.obtavio.xml.undo.namespace.NamespaceAction;
import com.obtavio.xml.undo.namespace.NamespaceDeleted;

import cp.adapt.INode;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;

public class UndoManager {

	/**
	 * This is the only state here; it is set once in the constructor, so every call below reaches
	 * the same Xml object and its operation groups.
	 */
	private final Xml xml;

	/**
	 * The listeners are handed to Xml and not kept by this class, so only Xml can notify them.
	 */
	public UndoManager(IExecuteListener executeListener, IUndoListener undoListener) {
		xml = new Xml(executeListener, undoListener);
	}

	// Undo/Redo
	public void addAction(final ActionPerformed action, INode treeNodeKnown) {
		xml.addAction(action, treeNodeKnown);
	}

	public ArrayList<ContentDeleted> clearActionsList() {
		return xml.clearActionsList();
	}

	public boolean canUndo() {
		return xml.canUndo();
	}

	public boolean canRedo() {
		return xml.canRedo();
	}

	public boolean hasActions() {
		return xml.hasActions();
	}

	/**
	 * The form without an argument passes true, so listeners are notified; undo(false) forwards
	 * false instead.
	 */
	public void undo() {
		xml.undo(true);
	}

	public void undo(boolean notifyListeners) {
		xml.undo(notifyListeners);
	}

	public void undoUntil(ActionPerformed stopAt) {
		xml.undoUntil(stopAt);
	}

	/**
	 * As with undo, the form without an argument passes true and redo(false) forwards false.
	 */
	public void redo() {
		xml.redo(true);
	}

	public void redo(boolean notifyListeners) {
		xml.redo(notifyListeners);
	}

	// Namespace

	public Namespace addNamespace(Element element, String prefix, String uri) {
		return xml.namespaceOp.addNamespace(element, prefix, uri);
	}

	public Namespace addDefaultNamespace(Element element, String uri) {
		return xml.namespaceOp.addDefaultNamespace(element, uri);
	}

	/**
	 * The propagate flag is forwarded unchanged, and the result is the Namespace that the
	 * namespace operations return.
	 */
	public Namespace updateNamespaceDec(Element element, Namespace namespace, String newPrefix, String newUri, boolean propagate) {
		return xml.namespaceOp.updateNamespaceDec(element, namespace, newPrefix, newUri, propagate);
	}

	public NamespaceDeleted removeNamespace(Element element, Namespace ns, boolean removeFromDescendants) {
		return xml.namespaceOp.removeNamespace(element, ns, removeFromDescendants);
	}

	// Attributes

	public boolean setAttributeNameAndNamespace(Attribute attribute, String fullQualifiedName) {
		return xml.attrOp.setAttributeNameAndNamespace(attribute, fullQualifiedName);
	}

	public AttributeValueModified setAttributeValue(Attribute a, String newVal) {
		return xml.attrOp.setAttributeValue(a, newVal);
	}

	/**
	 * A MissingNamespaceException from the attribute operations reaches the caller unchanged; this
	 * class does not catch it.
	 */
	public Attribute setAttribute(Element element, String fullName, String value) throws MissingNamespaceException {
		return xml.attrOp.setAttribute(element, fullName, value);
	}

	public void deleteAttribute(Attribute attribute) {
		xml.attrOp.deleteAttribute(attribute);
	}

	// Content

	public void addContent(Element parent, Content newElementOrText) {
		xml.contentOp.addContent(parent, newElementOrText);
	}

	/**
	 * A MissingNamespaceException from the content operations reaches the caller unchanged.
	 */
	public Element addElement(Element parent, String fullNameOfNewElement, String valueOfElement) throws MissingNamespaceException {
		return xml.contentOp.addElement(parent, fullNameOfNewElement, valueOfElement);
	}

	public void insertBefore(Content newContent, Content contentToInsertBefore) {
		xml.contentOp.insertBefore(newContent, contentToInsertBefore);
	}

	public boolean setContentNameAndNamespace(Content content, String fullQualifiedName) {
		return xml.contentOp.setContentNameAndNamespace(content, fullQualifiedName);
	}

	/**
	 * The position is forwarded with the new value, and the ContentValueModified that comes back
	 * is the content operations' own result.
	 */
	public ContentValueModified setContentValue(Content content, String newValue, int position) {
		return xml.contentOp.setContentValue(content, newValue, position);
	}

	/**
	 * The down flag picks the side of ref; canMoveBeforeOrAfter takes the same three arguments, so
	 * it can be asked first.
	 */
	public void moveBeforeOrAfter(Content contentToMove, Content ref, boolean down) {
		xml.contentOp.moveBeforeOrAfter(contentToMove, ref, down);
	}

	public boolean canMoveBeforeOrAfter(Content contentToMove, Content ref, boolean down) {
		return xml.contentOp.canMoveBeforeOrAfter(contentToMove, ref, down);
	}

	/**
	 * Node-type changes go to typeOp, not contentOp; the Content returned is whatever that group
	 * gives back.
	 */
	public Content setNodeType(Content content, XmlUtilsCommon.NODE_TYPE newNodeType, String reusedValue) {
		return xml.typeOp.setNodeType(content, newNodeType, reusedValue);
	}

	public ContentDeleted deleteContent(Content contentToDelete) {
		return xml.contentOp.deleteContent(contentToDelete);
	}

	/**
	 * The nine flags are forwarded in order and a final true is appended, so callers of this class
	 * cannot pass false for that last argument.
	 */
	public void cleanContentSelective(Element element, boolean withChildren, boolean delete, boolean cleanAttributes, boolean cleanChildren, boolean cleanText,
			boolean cleanComment, boolean cleanCDATA, boolean cleanPI) {
		xml.specialsOp.cleanContentSelective(element, withChildren, delete, cleanAttributes, cleanChildren, cleanText, cleanComment, cleanCDATA,
				cleanPI, true);
	}

	public ArrayList<ActionPerformed> getActionsPerformed() {
		return xml.getActionsPerformed();
	}

	public ActionPerformed getCurrentAction() {
		return xml.getCurrentAction();
	}


	/**
	 * The virtual-node calls go to virtualsManager and take or return ContentDeleted actions; pos
	 * and posInActions are forwarded unchanged.
	 */
	public void insertAsVirtual(Content nodeToVirtuallyAdd, ContentDeleted ac, int pos) {
		xml.virtualsManager.insertAsVirtual(nodeToVirtuallyAdd, ac, pos);
	}

	public void insertAsStartVirtual(ContentDeleted action, int posInActions) {
		xml.virtualsManager.insertAsStartVirtual(action, posInActions);
	}

	public void unhookVirtual(ContentDeleted action) {
		xml.virtualsManager.unhookVirtual(action);
	}

	public ArrayList<ContentDeleted> getReferencingToNode(Content content) {
		return xml.virtualsManager.getReferencingToNode(content);
	}
	public ArrayList<ContentDeleted> getVirtualChildren(Element element) {
		return xml.virtualsManager.getVirtualChildren(element);
	}

	public ContentDeleted getVirtualChild(Content child) {
		return xml.virtualsManager.getVirtualChild(child);
	}
	
	public ArrayList<ContentDeleted> getAllVirtuals(ContentDeleted action) {
		return xml.virtualsManager.getAllVirtuals(action);
	}
	
	public int getVirtualChildCountStart(Element parent) {
		return xml.virtualsManager.getVirtualChildCountStart(parent);
	}

	/**
	 * Exclusion is answered by Xml itself, not by one of its operation groups.
	 */
	public boolean isExcluded(Content obj) {
		return xml.isExcluded(obj);
	}

	public List<Content> getExcludedContent() {
		return xml.getExcludedContent();
	}
	
	public void undoAll() {
		xml.undoAll();
	}

	public void redoAll() {
		xml.redoAll();
	}
	
	public int getActionsCount() {
		return xml.getActionsCount();
	}
	
	public int getCanRedoCount() {
		return xml.getCanRedoCount();
	}
	
	/**
	 * The flag is forwarded to Xml; this class keeps no mode of its own.
	 */
	public void setMode(boolean modeAll) {
		xml.setMode(modeAll);
	}
	
	public ActionPerformed getActionAt(int pos) {
		return xml.getActionAt(pos);
	}	

	/**
	 * This method is static, so it needs no UndoManager or Xml object and calls the static Xml
	 * method.
	 */
	public static Content getContentOfAction(ActionPerformed action) {
		return Xml.getContentOfAction(action);
	}

	public boolean isNew(Content content) {
		return xml.isNew(content);
	}

	public ContentAdded getContentAddedAction(Content content) {
		return xml.getContentAddedAction(content);
	}

	/**
	 * The three repaint queries each return one kind of action: content, attribute or namespace.
	 */
	public ArrayList<ContentAction> getContentActionsToRepaint() {
		return xml.getContentActionsToRepaint();
	}

	public ArrayList<AttributeAction> getAttributeActionsToRepaint() {
		return xml.getAttributeActionsToRepaint();
	}

	public ArrayList<NamespaceAction> getNamespaceActionsToRepaint() {
		return xml.getNamespaceActionsToRepaint();
	}

	public ArrayList<ActionPerformed> getActions(Content myCurrentEditedContent) {
		return xml.getActions(myCurrentEditedContent);
	}
	
	public ArrayList<ContentDeleted> getDeleteActionsOnly() {
		return xml.getDeleteActionsOnly();
	}
	
	/**
	 * The latest name action and the latest value action for a content are looked up separately,
	 * each returning its own action type.
	 */
	public ContentNameModified getLatestNameAction(Content content) {
		return xml.getLatestNameAction(content);
	}

	public ContentValueModified getLatestValueAction(Content content) {
		return xml.getLatestValueAction(content);
	}
	
	
	public ArrayList<AttributeAction> getAttributeActions(Content content) {
		return xml.getAttributeActions(content);
	}
	
	
	/**
	 * The lookup of a content's delete action is done entirely by Xml.
	 */
	public ContentDeleted getDeleteActionReverse(Content obj) {
		return xml.getDeleteActionReverse(obj);
	}
	
	public ArrayList<ActionPerformed> getUndoActionsOnly() {
		return xml.getUndoActionsOnly();
	}
	
	
}
