/*
 * Undo record for giving an element a default namespace with a given URI. Redo builds that
 * namespace, remembers the element's current default namespace and installs the new one. Undo
 * reinstalls the remembered namespace, so redo must run before undo or getNewValueLabel.
 */
package com.obtavio.xml.undo.namespace;

import com.obtavio.consumer.Global;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class NamespaceDefaultAdded extends NamespaceAction {

	private String uri;

	private Namespace oldNamespace = null;
	private Namespace newNamespace = null;

	public NamespaceDefaultAdded(Element element, String uri) {
		super(element);
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	@Override
	public boolean add(ActionPerformed otherAction) {
		return false;
	}

	@Override
	public String getNewValueLabel() {
		return "xmlns=\"" + newNamespace.getURI() + "\"";
	}

	@Override
	public String getOldValueLabel() {
		return "-";
	}

	@Override
	public String getValue1() {
		throw new RuntimeException("not supported");
	}

	@Override
	public String getValue2() {
		throw new RuntimeException("not supported");
	}

	@Override
	public boolean redo() {
		// Built once on the first redo and reused afterwards, so later redos and undos work with
		// the same namespace object, which also becomes the base class's namespace.
		if (newNamespace == null) {
			newNamespace = Namespace.getNamespace(uri);
			namespace = newNamespace;
		}
		// The empty prefix selects the default namespace in effect before the change, which may be
		// null.
		oldNamespace = element.getNamespace("");
		String uriOld = null;
		if (oldNamespace != null) {
			uriOld = oldNamespace.getURI();
		}
		XmlUtilsCommon.setNewDefaultNamespace(element, newNamespace, uriOld);
		return true;
	}
	@Override
	public boolean undo() {
		XmlUtilsCommon.setNewDefaultNamespace(element, oldNamespace, newNamespace.getURI());
		return true;
	}

	public Namespace getNewNamespace() {
		return newNamespace;
	}

	@Override
	public String getTypeString() {
		return Global.appSpecific.getLangString("DEFAULT_NAMESPACE_ADDED");
	}
}
