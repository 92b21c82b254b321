/*
 * Undo record, marked deprecated, for changing the URI bound to a namespace prefix on an element.
 * Redo removes the declaration currently found for that prefix and declares the prefix again with
 * the new URI. Undo removes the new declaration and re-adds the original namespace, which requires
 * redo to have run first.
 */
package com.obtavio.xml.undo.namespace;

import com.obtavio.consumer.Global;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Element;
import org.jdom2.Namespace;

@Deprecated
public class NamespaceUriModified extends NamespaceAction {

	String oldUri;
	String newUri;

	Namespace newNamespace = null;

	public NamespaceUriModified(Element element, Namespace namespace, String newUri) {
		super(element, namespace);
		this.oldUri = namespace.getURI();
		this.newUri = newUri;
	}

	@Override
	public boolean add(ActionPerformed otherAction) {
		// Merges only with another URI change on the same element object, and returns the negation
		// of updateValueIfNew.
		if (otherAction instanceof NamespaceUriModified action && this.element == action.element) {
			String valueToSet = ((NamespaceUriModified)otherAction).newUri;
			return !updateValueIfNew(valueToSet, action.getPosition());
		} else {
			return false;
		}
	}

	@Override
	public String getNewValueLabel() {
		return newUri;
	}

	@Override
	public String getOldValueLabel() {
		return oldUri;
	}

	@Override
	public String getValue1() {
		return oldUri;
	}

	@Override
	public String getValue2() {
		return newUri;
	}

	@Override
	public boolean redo() {
		String prefix = namespace.getPrefix();
		// The lookup includes ancestors, so the prefix is resolved as it is in effect at this
		// element rather than taken from the stored namespace object.
		Namespace ns = XmlUtilsCommon.getNamespaceIncludeParents(element, prefix);
		XmlUtilsCommon.removeNamespaceDeclaration(element, ns);
		newNamespace = XmlUtilsCommon.addNamespace(element, prefix, newUri);
		return true;
	}

	@Override
	public void setNewText(String newText) {
		newUri = newText;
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
		return Global.appSpecific.getLangString("NAMESPACE_URI_MODIFIED");
	}
}
