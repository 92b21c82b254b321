package com.obtavio.xml.raw;

import java.util.List;

import org.jdom2.Content;
import org.jdom2.Element;

/**
 * Static predicates over JDOM content nodes; most type tests go through TypeUtils.
 */
public class CheckerUtils {
	/**
	 * Returns true if the node has no children. This includes comments, Entity
	 * references, (CD)Data, PI's, etc.
	 * 
	 * @param node
	 *            the node to check
	 * @return true or false
	 */
	public static boolean isSingleNode(Content node) {
		// An element may have children, so it never counts as single, even when empty.
		if (node instanceof Element)
			return false;
		if (TypeUtils.isText(node) || TypeUtils.isCDATA(node) || TypeUtils.isComment(node)
				|| TypeUtils.isPI(node) || TypeUtils.isEntityRef(node))
			return true;
		return false;
	}

	/**
	 * Like isSingleNode, but processing instructions and entity references return false here.
	 */
	public static boolean isTextOnlyNode(Content node) {
		if (node instanceof Element)
			return false;
		if (TypeUtils.isText(node) || TypeUtils.isCDATA(node) || TypeUtils.isComment(node))
			return true;
		return false;
	}

	public static boolean isValidNodeName(String name) {
		return MiscUtils.isValidNodeName(name);
	}

	/**
	 * Returns true if and only if every child of this element is a text node.
	 * - Returns false if it has a child that is not text, like an element.
	 * - Returns true for text-only elements (e.g.
	 * <rwu:testElement>test</rwu:testElement>), as well as
	 * when the element has no children at all
	 */
	public static boolean hasTextOnly(Element node) {
		List<Content> contents = node.getContent();
		for (Content content : contents) {
			if (!TypeUtils.isText(content))
				return false;
		}
		return true;
	}

	/**
	 * Returns true if and only if every child of this element is a cData node.
	 *
	 * - Returns false if it has children other than cData.
	 * - Returns true if there are no children
	 */
	public static boolean hasCDataOnly(Element node) {
        // An empty element passes, as does an element whose children are all CDATA sections.
        List<Content> contents = node.getContent();
        for (Content content : contents) {
            if (!TypeUtils.isCDATA(content))
                return false;
            // This is reached only by CDATA content, so the result depends on whether
            // TypeUtils.isText also accepts CDATA.
            if (TypeUtils.isText(content) && content.getValue() != null && content.getValue().trim().length() > 0)
                return false;
        }
        return true;
    }
}
