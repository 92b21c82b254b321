package com.obtavio.xml.raw;

import com.obtavio.misc.Pair;
import com.obtavio.xml.exception.MissingNamespaceException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Reading and changing attributes. Names are given as written in the file: "name" or
 * "prefix:name"; a prefix is resolved against the declarations of the element and its ancestors.
 */
public class AttributeUtils
{
	/** The attribute with the name (with prefix if any), or null; null for a non-element. */
	public static Attribute getAttribute(Content content, String nameWithNamespace)
	{
		// Text, comments and other non-element content hold no attributes.
		return content instanceof Element ? getAttribute((Element) content, nameWithNamespace) : null;
	}

	/** The attribute with the name (with prefix if any), or null. */
	public static Attribute getAttribute(Element element, String nameWithNamespace)
	{
		if (element == null || nameWithNamespace == null)
			return null;
		// Linear scan comparing the name as written. A match needs the same prefix, not just the
		// same namespace URI.
		for (Attribute attribute : element.getAttributes()) {
			if (nameWithNamespace.equals(getNameWithNamespace(attribute)))
				return attribute;
		}
		return null;
	}

	/** The attribute at the position, or null if there is none. */
	public static Attribute getAttributeAt(Element element, int index)
	{
		List<Attribute> attributes = element.getAttributes();
		// Out-of-range indexes, including negative ones, give null instead of throwing.
		return index >= 0 && index < attributes.size() ? attributes.get(index) : null;
	}

	/** The names (with prefix if any) of all attributes in order. */
	public static List<String> getAttributeNames(Element element)
	{
		List<String> ret = new ArrayList<>();
		for (Attribute attribute : element.getAttributes())
			ret.add(getNameWithNamespace(attribute));
		return ret;
	}

	/** The value of the attribute with the name (with prefix if any), or null. */
	public static String getAttributeValue(Element element, String nameWithNamespace)
	{
		Attribute attribute = getAttribute(element, nameWithNamespace);
		return attribute == null ? null : attribute.getValue();
	}

	/** The value of the attribute in no namespace, or null. */
	public static String getAttributeValueNoNamespace(Element element, String name)
	{
		// The lookup by name alone finds only attributes in no namespace, so "xml:lang" finds
		// nothing here.
		return element.getAttributeValue(name);
	}

	/** The value of the attribute in no namespace, or "" if the element or attribute is missing. */
	public static String getAttributeValueSaveNoNamespace(Element element, String name)
	{
		// A missing element and a missing attribute both give "", so callers need no null check.
		String value = element == null ? null : element.getAttributeValue(name);
		return value == null ? "" : value;
	}

	/** The local name, without prefix. */
	public static String getName(Attribute attribute)
	{
		return attribute.getName();
	}

	/** The name with prefix if it has one, e.g. "xml:lang". */
	public static String getNameWithNamespace(Attribute attribute)
	{
		// getQualifiedName gives "prefix:name", or just "name" when there is no prefix.
		return attribute.getQualifiedName();
	}

	/** The name as shown in the tree: with prefix if it has one. */
	public static String getNodeName(Attribute attribute)
	{
		return getNameWithNamespace(attribute);
	}

	public static Pair<String, String> getNameWithNamespaceAndValue(Attribute attribute)
	{
		return Pair.get(getNameWithNamespace(attribute), attribute.getValue());
	}

	public static String getValue(Attribute attribute)
	{
		return attribute.getValue();
	}

	public static boolean hasAttribute(Element element, String nameWithNamespace)
	{
		return getAttribute(element, nameWithNamespace) != null;
	}

	public static boolean hasAttributeWithValue(Element element, String nameWithNamespace, String value)
	{
		String found = getAttributeValue(element, nameWithNamespace);
		// A missing attribute never matches, even when value is null.
		return found != null && found.equals(value);
	}

	/**
	 * Sets the value of the attribute "name" or "prefix:name", adding it if missing; null if the
	 * name is not valid.
	 */
	public static Attribute setAttribute(Element element, String nameWithNamespace, String value)
			throws MissingNamespaceException
	{
		Pair<String, Namespace> found = MiscUtils.findNameAndNamespace(element, nameWithNamespace);
		// If either part is missing, the name could not be split or resolved, and nothing is
		// changed.
		if (found.getFirst() == null || found.getSecond() == null)
			return null;
		element.setAttribute(found.getFirst(), value, found.getSecond());
		// Read back from the element, as setAttribute replaces an attribute with the same name and
		// namespace instead of adding a second one.
		return element.getAttribute(found.getFirst(), found.getSecond());
	}

	/**
	 * Renames the attribute to "name" or "prefix:name"; the prefix must be declared for its element.
	 */
	public static void setName(Attribute attribute, String nameWithNamespace)
	{
		Pair<String, Namespace> found;
		try {
			found = MiscUtils.findNameAndNamespace(attribute.getParent(), nameWithNamespace);
		} catch (MissingNamespaceException e) {
			// The checked exception becomes unchecked, so callers see both failure kinds as
			// IllegalArgumentException.
			throw new IllegalArgumentException("Namespace not declared for: " + nameWithNamespace, e);
		}
		if (found.getFirst() == null || found.getSecond() == null)
			throw new IllegalArgumentException("Invalid attribute name: " + nameWithNamespace);
		// Both parts are resolved before anything changes, so an invalid name leaves the attribute
		// as it was.
		attribute.setName(found.getFirst());
		attribute.setNamespace(found.getSecond());
	}

	/** Sets the value; null (as passed when clearing content) empties it. */
	public static void setValue(Attribute attribute, String value)
	{
		// JDOM rejects a null value, so an empty text is set instead.
		attribute.setValue(value == null ? "" : value);
	}

	/** Adds a copy of the attribute to the element, replacing one of the same name. */
	public static void copyAttribute(Attribute attribute, Element to)
	{
		// A JDOM attribute can have only one parent, so a clone is added instead of the attribute
		// itself.
		to.setAttribute(attribute.clone());
	}

	/** Adds copies of all attributes of one element to the other. */
	public static void copyAttributes(Element from, Element to)
	{
		// Each copy replaces an attribute of the same name in to; the other attributes of to stay.
		for (Attribute attribute : from.getAttributes())
			copyAttribute(attribute, to);
	}

	/** Removes the attribute from its element. */
	public static void removeAttribute(Attribute attribute)
	{
		// A detached attribute has no parent and is left alone.
		if (attribute.getParent() != null)
			attribute.getParent().removeAttribute(attribute);
	}

	/** Removes the attribute with the name (with prefix if any) from the element, if present. */
	public static void removeAttribute(Element element, String nameWithNamespace)
	{
		Attribute attribute = getAttribute(element, nameWithNamespace);
		if (attribute != null)
			removeAttribute(attribute);
	}
}
