package com.obtavio.xml.intf;

import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.undo.attributes.AttributeValueModified;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Attribute changes of a document that are recorded for undo.
 */
public interface IAttributeOperator
{
	/** Renames the attribute to "prefix:name" or "name"; false if not possible (e.g. name taken). */
	boolean setAttributeNameAndNamespace(Attribute attribute, String nameAndNamespace);

	/** Sets the value; null if it was unchanged. */
	AttributeValueModified setAttributeValue(Attribute attribute, String value);

	/** Sets or adds the attribute "prefix:name" or "name" with the value. */
	Attribute setAttribute(Element element, String name, String value) throws MissingNamespaceException;

	/**
	 * Removes the attribute from its element; like the other operations, the change is recorded
	 * for undo.
	 */
	void deleteAttribute(Attribute attribute);
}
