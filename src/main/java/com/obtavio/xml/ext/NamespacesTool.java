package com.obtavio.xml.ext;

import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Namespace;

public class NamespacesTool {

    public static Namespace setNewNamespace(Element element, Namespace namespace, String oldPrefix, String newPrefix,
            String newUri, boolean propagate) {

        // prefix of element changed?
        boolean prefixUnchanged = element.getNamespacePrefix().equals(newPrefix);

        if (prefixUnchanged)
            // remove namespace from element
            // by resetting to empty namespace
            element.setNamespace(Namespace.NO_NAMESPACE);

        // now we can remove the namespace
        XmlUtilsCommon.removeNamespaceDeclaration(element, namespace);

        // delete namespaces in children, save namespaces
        // and adopt the names
        XmlUtilsCommon.renameAttributes1(element);

        // add new namespace
        Namespace newNamespace = XmlUtilsCommon.addNamespace(element, newPrefix, newUri);

        // rename children namespaces by recovering
        XmlUtilsCommon.renameAttributes2(element);

        if (propagate)
            renameNamespaceRec(element, oldPrefix, newNamespace);

        if (prefixUnchanged)
            // redefine the element namespace if necessary
            XmlUtilsCommon.setContentNamespace(element, newPrefix);

        return newNamespace;

    }

    /**
     * Walks the whole subtree and moves every element and prefixed attribute whose prefix equals oldName to
     * newNamespace. A child is checked both here and again in its own call, which has no further
     * effect.
     */
    private static void renameNamespaceRec(Element element, String oldName, Namespace newNamespace) {

        List<Attribute> attributes = element.getAttributes();
        List<Element> children = element.getChildren();

        String prefix = element.getNamespacePrefix();

        if (oldName.equals(prefix))
            element.setNamespace(newNamespace);

        for (Attribute attribute : attributes) {

            String attributePrefix = attribute.getNamespacePrefix();

            if (!attributePrefix.isEmpty() && oldName.equals(attributePrefix))
                attribute.setNamespace(newNamespace);

        }

        for (Element child : children) {

            prefix = child.getNamespacePrefix();

            if (oldName.equals(prefix))
                child.setNamespace(newNamespace);

            renameNamespaceRec(child, oldName, newNamespace);

        }

    }

}
