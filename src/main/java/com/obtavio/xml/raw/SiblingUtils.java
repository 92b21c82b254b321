/*
 * Finds sibling nodes among an element's content. getPreviousSibling and getNextSibling step
 * outward from a node's index in its parent's content list and skip text nodes without text, so
 * whitespace between elements is passed over while CDATA, comments and other content are returned.
 * getSiblingsUseNamespace instead filters the direct content of one element by node type and
 * namespaced name.
 */
package com.obtavio.xml.raw;

import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.content.ContentUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Content;
import org.jdom2.Element;

public class SiblingUtils {

	/**
	 * Scans the direct content of element; name must equal ContentUtils.getNameWithNamespace in
	 * full, and content of another type is skipped first.
	 */
	public static List<Content> getSiblingsUseNamespace(final Element element, final XmlUtilsCommon.NODE_TYPE type, final String name) {
		ArrayList<Content> found = new ArrayList<Content>();
		java.util.List<Content> children = element.getContent();
		for (Content child : children) {
			if (TypeUtils.getNodeType(child) != type) {
				continue;
			}
			if (ContentUtils.getNameWithNamespace(child).equals(name)) {
				found.add(child);
			}
		}
		return found;
	}

	public static Content getPreviousSibling(final Content content) {
		Element parent = content.getParentElement();
		// Expects content attached to a parent element; returns null when only empty text, or
		// nothing, lies before it.
		int index = parent.indexOf(content);
		index--;
		java.util.List<Content> children = parent.getContent();
		for (; index >= 0; index--) {
			Content child = children.get(index);
			if (TypeUtils.isText(child) == false) {
				return children.get(index);
			}
			else if (TypeUtils.isText(child) && ContentUtils.hasText(child)) {
				return children.get(index);
			}
		}
		return null;
	}

	public static Content getNextSibling(final Content content) {
		Element parent = content.getParentElement();
		// Mirrors getPreviousSibling, scanning forward to the end of the content list.
		int index = parent.indexOf(content);
		index++;
		java.util.List<Content> children = parent.getContent();
		for (; index < children.size(); index++) {
			Content child = children.get(index);
			if (TypeUtils.isText(child) == false) {
				return children.get(index);
			}
			else if (TypeUtils.isText(child) && ContentUtils.hasText(child)) {
				return children.get(index);
			}
		}
		return null;
	}

}
