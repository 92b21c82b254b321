/*
 * Applies attribute edits to JDOM elements and logs each change as an undo action on the shared
 * Xml base. Renames and value changes are made directly and then recorded; a deletion is left to
 * the action's redo. A request that changes nothing records nothing: an equal value, a name
 * already taken, or a name that cannot be resolved.
 */
package com.obtavio.xml.ext;

import com.obtavio.misc.Pair;
import com.obtavio.xml.Xml;
import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.intf.IAttributeOperator;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.AttributeUtils;
import com.obtavio.xml.undo.attributes.AttributeAdded;
import com.obtavio.xml.undo.attributes.AttributeDeleted;
import com.obtavio.xml.undo.attributes.AttributeNameModified;
import com.obtavio.xml.undo.attributes.AttributeValueModified;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Namespace;

public class AttributeOperator implements IAttributeOperator {

    private final Xml base;

    public AttributeOperator(Xml base) {
        this.base = base;
    }

    @Override
    public boolean setAttributeNameAndNamespace(Attribute attribute, String nameAndNamespace) {

        // Built before the rename, while the attribute still has its old name; setNewName
        // completes it afterwards.
        AttributeNameModified action = new AttributeNameModified(attribute);

        // Any attribute on the same parent that already answers to the requested name blocks the
        // rename, and the method returns false.
        Attribute exists = AttributeUtils.getAttribute(attribute.getParent(), nameAndNamespace);

        Pair<String, Namespace> values = null;

        // Any exception while resolving the name and namespace is turned into a plain false, not
        // passed on to the caller.
        try {
            values = XmlUtilsCommon.findNameAndNamespace(attribute.getParent(), nameAndNamespace);
        } catch (Exception e) {

            return false;

        }

        if (values.getFirst() == null || values.getSecond() == null) {

            return false;

        }

        if (exists == null) {

            attribute.setName(values.getFirst());
            attribute.setNamespace(values.getSecond());

            action.setNewName(attribute);

            base.addAction(action, null);

            return true;

        }

        return false;

    }

    @Override
    public AttributeValueModified setAttributeValue(Attribute attribute, String toString) {

        String current = AttributeUtils.getValue(attribute);

        // An identical value records nothing and returns null, so callers must read null as "no
        // change".
        if (current.equals(toString))
            return null;

        AttributeValueModified action = new AttributeValueModified(attribute);
        AttributeUtils.setValue(attribute, toString);

        action.setNewValue(attribute);

        base.addAction(action, null);

        return action;

    }

    @Override
    public Attribute setAttribute(Element element, String name, String value) throws MissingNamespaceException {

        Attribute found = AttributeUtils.getAttribute(element, name);

        AttributeValueModified actionModified = null;

        String oldValue = null;

        // For an existing attribute the modification action is built before setAttribute
        // overwrites the value. An equal value returns early without recording an action.
        if (found != null) {

            actionModified = new AttributeValueModified(found);

            oldValue = AttributeUtils.getValue(found);

            if (oldValue.equals(value))
                return found;

        }

        AttributeUtils.setAttribute(element, name, value);

        if (found == null) {

            // The new attribute is looked up by name after creation so AttributeAdded can wrap it.
            found = AttributeUtils.getAttribute(element, name);

            AttributeAdded actionAdded = new AttributeAdded(found);

            base.addAction(actionAdded, null);

        } else {

            actionModified.setNewValue(found);

            base.addAction(actionModified, null);

        }

        return found;

    }

    @Override
    public void deleteAttribute(Attribute attribute) {

        AttributeDeleted action = new AttributeDeleted(attribute);

        // The action is registered first, and redo then carries out the removal.
        base.addAction(action, null);

        action.redo();

    }

}
