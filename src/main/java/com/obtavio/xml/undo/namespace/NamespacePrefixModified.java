/*
 * Undo record, marked deprecated, for renaming the prefix of a namespace declared on an element
 * while keeping its URI. Redo removes the original declaration, adds one with the new prefix and
 * keeps the result. Undo removes that result and re-adds the original namespace object, so it
 * depends on an earlier redo.
 */
package com.obtavio.xml.undo.namespace;

import com.obtavio.consumer.Global;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Element;
import org.jdom2.Namespace;

@Deprecated
public class NamespacePrefixModified extends NamespaceAction {

	String oldPrefix;
	String newPrefix;

	Namespace newNamespace = null;

	public NamespacePrefixModified(Element element, Namespace namespace, String newPrefix) {
		super(element, namespace);
		this.oldPrefix = namespace.getPrefix();
		this.newPrefix = newPrefix;
	}

	@Override
	public boolean add(ActionPerformed otherAction) {
		// Folds a later prefix change into this one only when it targets the same element object;
		// the return value is the negation of updateValueIfNew.
		if (otherAction instanceof NamespacePrefixModified action && this.element == action.element) {
			String valueToSet = ((NamespacePrefixModified)otherAction).newPrefix;
			return !updateValueIfNew(valueToSet, action.getPosition());
		} else {
			return false;
		}
	}

	@Override
	public String getNewValueLabel() {
		return newPrefix;
	}

	@Override
	public String getOldValueLabel() {
		return oldPrefix;
	}

	@Override
	public String getValue1() {
		return oldPrefix;
	}

	@Override
	public String getValue2() {
		return newPrefix;
	}

	@Override
	public boolean redo() {
		// The URI is taken from the original namespace before its declaration is removed, so the
		// new declaration keeps the same URI.
		String uri = namespace.getURI();
		XmlUtilsCommon.removeNamespaceDeclaration(element, namespace);
		newNamespace = XmlUtilsCommon.addNamespace(element, newPrefix, uri);
		return true;
	}

	@Override
	public void setNewText(String newText) {
		newPrefix = newText;
	}

	@Override
	public boolean undo() {
		XmlUtilsCommon.removeNamespaceDeclaration(element, newNamespace);
		XmlUtilsCommon.addNamespaceDeclaration(element, namespace);
		return true;
	}

	public Namespace getNewNamespace() {
		return newNamespace;
	}

	@Override
	public String getTypeString() {
		return Global.appSpecific.getLangString("NAMESPACE_PREFIX_CHANGED");
	}
}
