package com.obtavio.xml.undo.namespace;

import com.obtavio.consumer.Global;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Undo entry for declaring a prefixed namespace (xmlns:prefix="uri") on an element. Redo adds
 * the declaration, undo removes it again.
 */
public class NamespaceAdded extends NamespaceAction {

	private String prefix;
	private String uri;

	public NamespaceAdded(Element element, String prefix, String uri) {
		super(element);
		this.prefix = prefix;
		this.uri = uri;
	}

	@Override
	public boolean add(ActionPerformed otherAction) {
		// Never merged with another action, so each declaration stays one undo step.
		return false;
	}

	@Override
	public String getNewValueLabel() {
		return "xmlns:" + prefix + "=\"" + uri + "\"";
	}

	@Override
	public String getOldValueLabel() {
		// No declaration existed before the action.
		return "-";
	}

	@Override
	public String getValue1() {
		// Callers must use the labels instead; both value getters throw.
		throw new RuntimeException("not supported");
	}

	@Override
	public String getValue2() {
		throw new RuntimeException("not supported");
	}

	@Override
	public boolean redo() {
		// Created on the first redo and reused afterwards, which also fills the inherited field.
		if (namespace == null) {
			namespace = Namespace.getNamespace(prefix, uri);
		}
		XmlUtilsCommon.addNamespaceDeclaration(element, namespace);
		return true;
	}

	@Override
	public boolean undo() {
		// Removes the same Namespace object that redo added.
		XmlUtilsCommon.removeNamespaceDeclaration(element, namespace);
		return true;
	}

	public Namespace getNewNamespace() {
		// null until the first redo.
		return namespace;
	}

	@Override
	public String getTypeString() {
		return Global.appSpecific.getLangString("NAMESPACE_ADDED");
	}
}
