/*
 * Adds, changes and removes namespace declarations on elements through undo actions. Each method
 * builds an action, lets redo apply it to the document, and only then registers it with the shared
 * Xml base. The methods that create or change a declaration return the namespace the action
 * reports as new. removeNamespace returns the action itself.
 */
package com.obtavio.xml.ext;

import com.obtavio.xml.Xml;
import com.obtavio.xml.undo.namespace.NamespaceAdded;
import com.obtavio.xml.undo.namespace.NamespaceDefaultAdded;
import com.obtavio.xml.undo.namespace.NamespaceDeleted;
import com.obtavio.xml.undo.namespace.NamespaceModified;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class NamespaceOperator {

    private final Xml base;

    public NamespaceOperator(Xml base) {
        this.base = base;
    }

    public Namespace addNamespace(Element element, String prefix, String uri) {

        NamespaceAdded action = new NamespaceAdded(element, prefix, uri);

        action.redo();

        base.addAction(action, null);

        return action.getNewNamespace();

    }

    public Namespace addDefaultNamespace(Element element, String uri) {

        NamespaceDefaultAdded action = new NamespaceDefaultAdded(element, uri);

        action.redo();

        base.addAction(action, null);

        return action.getNewNamespace();

    }

    public Namespace updateNamespaceDec(Element element, Namespace namespace, String newPrefix, String newUri,
            boolean propagate) {

        // The new prefix, the new URI and propagate all go straight to NamespaceModified; this
        // method adds no checks of its own.
        NamespaceModified action = new NamespaceModified(element, namespace, newPrefix, newUri, propagate);

        action.redo();

        base.addAction(action, null);

        return action.getNewNamespace();

    }

    public NamespaceDeleted removeNamespace(Element element, Namespace namespace, boolean removeRecursive) {

        NamespaceDeleted action = new NamespaceDeleted(element, namespace, removeRecursive);

        action.redo();

        base.addAction(action, null);

        return action;

    }

}
