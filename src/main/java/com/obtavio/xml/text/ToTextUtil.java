/*
 * Builds one line of display text from a JDOM element. Its namespace declarations come first,
 * written as xmlns attributes, then its attributes as name="value", then each child that
 * hasSubelements calls a leaf, written as <name>text. Each group can be switched off by its flag.
 * Entries are joined by a space, or by " | " when separated is true, and values are cut by
 * StringUtils.limitText unless limit is -1.
 */
package com.obtavio.xml.text;

import com.obtavio.misc.StringUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.AttributeUtils;
import com.obtavio.xml.raw.content.ContentUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;

public class ToTextUtil {

	private static final String QUOT = "\"";

	/**
	 * Builds a single-line text of the element's namespace declarations, attributes
	 * and simple child elements.
	 * @param separated Puts a pipe character (|) between the values if true
	 * @param limit -1 to display the whole text, otherwise cuts off the textContent after the limit
	 * @return the text, or null if nothing was added
	 */
	public static String elementToText(Element elementClicked, boolean addNamespaces, boolean addAttributes, boolean addEmptyElements, boolean separated, int limit) {
		final List<Element> children = elementClicked.getChildren();

		final StringBuilder sb = new StringBuilder();

		// add namespaces as string
		if (addNamespaces) {
			final ArrayList<Namespace> namespaceDecls = XmlUtilsCommon.getNamespaceDeclarations(elementClicked);
			for (Namespace ns : namespaceDecls) {
				// The separator goes only before the second and later entries, across all three
				// groups, because it tests the shared builder's length; with separated set, two
				// attributes a and b give a="1" | b="2".
				if (sb.length() > 0) {
					if (separated) {
						sb.append(" |");
					}
					sb.append(" ");
				}
				final String prefix = ns.getPrefix();
				final String uri = ns.getURI();

				// If isValue rejects the prefix, the default form xmlns="uri" is written instead.
				if (StringUtils.isValue(prefix)) {
					sb.append("xmlns:");
					sb.append(prefix);
				} else {
					sb.append("xmlns");
				}
				sb.append("=");
				sb.append(QUOT);
				sb.append(uri);
				sb.append(QUOT);
			}
		}

		// add attributes as string
		if (addAttributes) {
			final List<Attribute> attributes = elementClicked.getAttributes();
			for (Attribute a : attributes) {
				if (sb.length() > 0) {
					if (separated) {
						sb.append(" |");
					}
					sb.append(" ");
				}
				final String name = AttributeUtils.getNameWithNamespace(a);
				String value = a.getValue();

				// Limits apply only to attribute values and child text; namespace URIs are always
				// written in full.
				if (limit != -1) {
					value = StringUtils.limitText(value, limit);
				}

				sb.append(name);
				sb.append("=");
				sb.append(QUOT);
				sb.append(value);
				sb.append(QUOT);
			}
		}

		if (addEmptyElements) {
			for (Element element : children) {

				// Children with attributes, namespaces or content other than text are skipped, so
				// nested structure never reaches the line.
				final boolean hasContent = hasSubelements(element);
				if (hasContent) {
					continue;
				}

				final String name = ContentUtils.getNameWithNamespace(element);
				String value = ContentUtils.getNodeText(element, false, true, " ");

				if (sb.length() > 0) {
					if (separated) {
						sb.append(" |");
					}
					sb.append(" ");
				}
				if (limit != -1) {
					value = StringUtils.limitText(value, limit);
				}
				// No closing tag is written: a child b holding hi comes out as <b>hi.
				sb.append("<");
				sb.append(name);
				sb.append(">");
				sb.append(value);

			}
		}

		// The result is null rather than an empty string when nothing was added, for example when
		// all three flags are false.
		if (sb.length() == 0) {
			return null;
		} else {
			return sb.toString();
		}
	}

	/**
	 * An element counts as having content if it has any attribute, if hasTextOnly is false for it,
	 * or if hasNamespaces is true for it; anything that is not an Element counts as a leaf.
	 */
	private static boolean hasSubelements(Content content) {
		if (content instanceof Element) {
			Element e = (Element) content;

			int size = e.getAttributes().size();
			if (size > 0) {
				return true;
			}

			boolean hasTextOnly = XmlUtilsCommon.hasTextOnly(e);
			if (!hasTextOnly) {
				return true;
			}

			boolean hasNamespaces = XmlUtilsCommon.hasNamespaces(e);
			if (hasNamespaces) {
				return true;
			}
		}

		// leaf
		return false;
	}
}
