/*
 * Reads names, text values and content flags from JDOM nodes, and does a few small tree edits.
 * Most value readers go through getValueOrFirstChild. For an element, that method looks only at
 * text before the element's first non-text child, via getFirstText, while other nodes give their
 * full getValue. Elements are named prefix:local, and other nodes by TypeUtils type strings.
 */
package com.obtavio.xml.raw.content;

import com.obtavio.misc.Pair;
import com.obtavio.misc.StringUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.CheckerUtils;
import com.obtavio.xml.raw.TypeUtils;

import java.util.List;

import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;

import xml.LogHandler;

public class ContentUtils {

	/**
	 * Gives null when the prefixed name does not resolve or no such child exists. Otherwise it
	 * gives the child's leading text, which is "" when there is none.
	 */
	public static String getChildValue(Element parent, String childNameWithNamespace) {
		Element child = QueryContentUtils.getChild(parent, childNameWithNamespace);
		if (child == null) {
			return null;
		}
		return getValueOrFirstChild(child);
	}

	/**
	 * Looks the child up in no namespace, unlike getChildValue, and compares the trimmed text with
	 * value as given, so a value of " x" never matches.
	 */
	public static boolean hasChildWithValue(Element parent, String childName, String value) {
		Element child = parent.getChild(childName);
		if (child == null) {
			return false;
		}
		String found = getValueOrFirstChild(child);
		if (found == null) {
			return false;
		}
		return found.trim().equals(value);
	}

	/**
	 * Skips whitespace-only text and stops at the first child TypeUtils does not treat as text.
	 * For <a>  <b/>x</a> the blank text is passed, <b/> is reached and null comes back, so "x" is
	 * never seen.
	 */
	public static Text getFirstText(Element element) {
		List<Content> contents = element.getContent();
		for (Content curr : contents) {
			if (TypeUtils.isText(curr)) {
				if (curr.getValue().trim().length() > 0) {
					return (Text) curr;
				}
			}
			else {
				return null;
			}
		}
		return null;
	}

	/*
	 * returns name with namespace prefix
	 */
	public static String getNameWithNamespace(Content content) {
		if (content instanceof Element) {
			String ret = ((Element) content).getName();
			String namespace = ((Element) content).getNamespacePrefix();
			if (namespace.length() > 0) {
				ret = namespace + ":" + ret;
			}
			return ret;
		}
		else {
			return getNameWithoutNamespace(content);
		}
	}

	public static String getNameWithoutNamespace(Content content) {
		if (TypeUtils.isElement(content)) {
			return ((Element) content).getName();
		}
		else if (TypeUtils.isPI(content)) {
			return ((ProcessingInstruction) content).getTarget();
		}
		else if (TypeUtils.isText(content)) {
			return TypeUtils.getNodeTypeString(XmlUtilsCommon.NODE_TYPE.TEXT);
		}
		else if (TypeUtils.isComment(content)) {
			return TypeUtils.getNodeTypeString(XmlUtilsCommon.NODE_TYPE.COMMENT);
		}
		else if (TypeUtils.isCDATA(content)) {
			return TypeUtils.getNodeTypeString(XmlUtilsCommon.NODE_TYPE.CDATA);
		}
		else if (TypeUtils.isEntityRef(content)) {
			return ((EntityRef) content).getName();
		}
		// Node kinds that none of the checks accept are logged with a stack trace and yield null
		// instead of throwing.
		LogHandler.warn("Invalid node type: " + content, new Exception());
		return null;
	}

	public static String getNameVisual(Content content) {
		if (TypeUtils.isText(content)) {
			return "text()";
		}
		else if (TypeUtils.isComment(content)) {
			return "comment()";
		}
		else if (TypeUtils.isCDATA(content)) {
			return "CDATA";
		}
		LogHandler.warn("Invalid node type: " + content, new Exception());
		return null;
	}

	public static Pair<String, String> getNameWithNamespaceAndValue(Content content) {
		return new Pair<String, String>(getNameWithNamespace(content), getValueOrFirstChild(content));
	}

	/**
	 * For an element the result is its untrimmed leading text or "", never null; other nodes give
	 * getValue.
	 */
	public static String getValueOrFirstChild(Content content) {
		if (content instanceof Element) {
			Element element = (Element) content;
			Text firstText = getFirstText(element);
			if (firstText == null) {
				return "";
			}
			String text = firstText.getText();
			if (text.trim().length() == 0) {
				return "";
			}
			else {
				return text;
			}
		}
		return content.getValue();
	}

	public static boolean hasName(Content content) {
		if (content instanceof Element) {
			return true;
		}
		if ((content instanceof org.jdom2.ProcessingInstruction)) {
			return true;
		}
		return false;
	}

	public static boolean hasText(Content content) {
		String value = getValueOrFirstChild(content);
		if (value == null) {
			return false;
		}
		return (value.trim().length() > 0);
	}

	public static boolean hasAttributesOrContent(Content content) {
		if (!isElement(content)) {
			return false;
		}

		Element element = (Element) content;
		boolean hasAttributes = !element.getAttributes().isEmpty();

		boolean hasChildren = hasContent(element);

		return (hasAttributes || hasChildren);
	}

	/**
	 * Blank CDATA and anything TypeUtils.isText accepts are skipped whatever their value, so text
	 * alone never makes this true.
	 */
	public static boolean hasContent(Element node) {

		List<Content> contents = node.getContent();
		for (Content content : contents) {
			if (!TypeUtils.isCDATA(content) || content.getValue().trim().length() > 0) {
				if (TypeUtils.isText(content)) {
					continue;
				}

				return true;
			}
		}
		return false;
	}

	/**
	 * Only whitespace-only Text is ignored, so a lone comment counts as a child; non-elements give
	 * false.
	 */
	public static boolean hasChildren(Content content) {
		if (content instanceof Element) {
			List<Content> children = ((Element) content).getContent();
			for (Content child : children) {
				if (ContentUtils.isValidChild(child)) {
					return true;
				}
			}
			return false;
		}

		return false;
	}

	public static Content cloneContent(Content content) {
		return content.clone();
	}

	public static Content clone(Content content) {
		return content.clone();
	}

	public static void removeContent(Content content) {
		content.detach();
	}

	/**
	 * JDOM matches this name in no namespace, so namespaced children with that local name stay.
	 */
	public static void detachAllChildren(Element parent, String childName) {
		parent.removeChildren(childName);
	}

	/**
	 * Elements always count, and so does every other non-text node, because both checks below
	 * apply to text only.
	 */
	public static boolean isRealContent(Content content) {
		if (content instanceof Element) {
			return true;
		}

		boolean isText = TypeUtils.isText(content);

		if (isText || CheckerUtils.isSingleNode(content)) {
			if (isText) {
				String value = content.getValue();
				if (value != null && !StringUtils.hasTextContent(value)) {
					// value contains no text elements
					return false;
				}
			}

			// Text that is its parent's first child never counts; its parent is dereferenced, so
			// such text must be attached.
			if (isText && content.getParentElement().getContent().get(0).equals(content)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * CDATA extends Text in JDOM, so blank CDATA is rejected here as well as whitespace-only text.
	 */
	public static boolean isValidChild(Content content) {
		if (content instanceof Text) {
			Text text = (Text) content;
			if (text.getTextTrim().length() == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Element text comes from getFirstText, as in getValueOrFirstChild, and other nodes use
	 * getValue with null mapped to "". Trimming is done before newlines are replaced.
	 */
	public static String getNodeText(Content content, boolean mayHaveRealNewlines, boolean trimmed,
			String lineSeparator) {

		String value = null;
		if (isElement(content)) { // Element
			Element element = (Element) content;
			Text firstText = getFirstText(element);
			if (firstText == null) { // element has no non-blank leading text
				value = "";
			}
			else {
				if (trimmed) {
					value = firstText.getText().trim();
				}
				else {
					value = firstText.getText();
				}
			}
		}
		else {
			if (content.getValue() == null) {
				value = "";
			}
			else {
				if (trimmed) {
					value = content.getValue().trim();
				}
				else {
					value = content.getValue();
				}
			}
		}


		// lineSeparator is a regex replacement string, so a backslash or dollar in it is
		// interpreted. With "<br/>", "a\nb" becomes "a<br/>b", and in "\r\n" only the "\n" is
		// replaced.
		if (value.length() > 0 && !mayHaveRealNewlines) {
			value = value.replaceAll("\n", lineSeparator);
		}

		return value;
	}

	private static boolean isElement(Content content) {
		return content instanceof Element;
	}

}
