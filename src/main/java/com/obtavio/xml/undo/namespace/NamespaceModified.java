/*
 * Undo record for changing a namespace's prefix and URI together. The old prefix and URI are read
 * from the namespace at construction. Redo applies the new pair through NamespacesTool and keeps
 * the namespace it returns. Undo hands that namespace back with old and new swapped, so it needs a
 * preceding redo. The propagate flag is passed unchanged in both directions.
 */
package com.obtavio.xml.undo.namespace;

import com.obtavio.consumer.Global;
import com.obtavio.xml.ext.NamespacesTool;
import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class NamespaceModified extends NamespaceAction {

	String oldPrefix;
	String newPrefix;
	String oldUri;
	String newUri;
	boolean propagate;

	Namespace newNamespace = null;

	public NamespaceModified(Element element, Namespace namespace, String newPrefix, String newUri, boolean propagate) {
		super(element, namespace);
		this.oldPrefix = namespace.getPrefix();
		this.newPrefix = newPrefix;
		this.oldUri = namespace.getURI();
		this.newUri = newUri;
		this.propagate = propagate;
	}

	@Override
	public boolean add(ActionPerformed otherAction) {
		return false;
	}

	@Override
	public String getNewValueLabel() {
		// An empty prefix is shown as a default declaration: prefix "" with URI "urn:x" gives
		// xmlns="urn:x", while prefix "p" gives p="urn:x".
		if (newPrefix.length() == 0) {
			return "xmlns=\"" + newUri + "\"";
		} else {
			return newPrefix + "=\"" + newUri + "\"";
		}
	}

	@Override
	public String getOldValueLabel() {
		if (oldPrefix.length() == 0) {
			return "xmlns=\"" + oldUri + "\"";
		} else {
			return oldPrefix + "=\"" + oldUri + "\"";
		}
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
		newNamespace = NamespacesTool.setNewNamespace(element, namespace, oldPrefix, newPrefix, newUri, propagate);
		return true;
	}

	@Override
	public void setNewText(String newText) {
		// Only the prefix is editable here; the new URI stays as given to the constructor.
		newPrefix = newText;
	}

	@Override
	public boolean undo() {
		NamespacesTool.setNewNamespace(element, newNamespace, newPrefix, oldPrefix, oldUri, propagate);
		return true;
	}

	public Namespace getNewNamespace() {
		return newNamespace;
	}

	public String getNewUri() {
		return newUri;
	}

	public String getOldPrefix() {
		return oldPrefix;
	}

	@Override
	public String getTypeString() {
		return Global.appSpecific.getLangString("NAMESPACE_CHANGED");
	}
}
