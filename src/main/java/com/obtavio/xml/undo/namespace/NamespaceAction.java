/*
 * Common base for namespace undo records: it holds the affected element and, where known, the
 * namespace involved, while subclasses supply undo and redo.
 */
package com.obtavio.xml.undo.namespace;

import com.obtavio.xml.factory.PathStepsFactory;
import com.obtavio.xml.raw.NamespaceUtils;
import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Element;
import org.jdom2.Namespace;

public abstract class NamespaceAction extends ActionPerformed {

	protected Element element = null;
	protected Namespace namespace = null;

	/**
	 * Leaves namespace null, so isDefaultNamespace is only meaningful once a subclass assigns it.
	 */
	public NamespaceAction(Element element) {
		this.element = element;
	}

	public NamespaceAction(Element element, Namespace namespace) {
		this.element = element;
		this.namespace = namespace;
	}

	@Override
	public void setNewText(String newValue) {
	}

	@Override
	public String getAffectedString() {
		// Identifies the change by the element's full path with indices.
		return PathStepsFactory.getPathSteps(element, null).getPathStringWithIndicesFull();
	}

	public Element getElement() {
		return element;
	}

	public Namespace getNamespace() {
		return namespace;
	}

	public boolean isDefaultNamespace() {
		return NamespaceUtils.isDefaultNamespace(namespace);
	}
}
