/*
 * Handles names and paths for JDOM nodes. The helpers check names against a character regex, split
 * "prefix:local" strings, and resolve prefixes to namespaces in scope. They also build index-based
 * path steps from a node up to the root, which XmlStringMapping uses to find character ranges in
 * raw XML text. The remaining methods read values or names from whichever of an attribute or a
 * content node is given.
 */
package com.obtavio.xml.raw;

import com.obtavio.consumer.Global;
import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.XmlStringMapping;
import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.content.ChangeContentUtils;
import com.obtavio.xml.raw.content.ContentUtils;
import com.obtavio.xml.raw.content.QueryContentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.xpath.XPath;

public class MiscUtils {

	/**
	 * Each "^" plus character pair adds one character that a name may not contain. The compiled
	 * pattern is a negated character class, so any character not listed is allowed.
	 */
	private final static String VALID_NAME_CHARACTERS = "^\\\\^*^/^<^>^|^;^#^'^~^\\+^\\*^\u00b4^`^\\?^}^{^\\[^\\]^(^)^&^%^$^\u00a7^\"^\u00b3^\u00b2^!^\u00b0^ ";
	private static Pattern validNamePattern = null;
    static {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(VALID_NAME_CHARACTERS);
        // The first character also may not be a digit, "-" or ".", and the {1} means the empty
        // string never matches. For example, "a1" matches, while "1a" and "a b" do not.
        sb.append("^0-9^\\-^\\.]{1}[");
        sb.append(VALID_NAME_CHARACTERS);
        sb.append("]*");
        validNamePattern = Pattern.compile(sb.toString());
    }

	public static boolean isValidNodeName(String name) {
		Matcher matcher = validNamePattern.matcher(name);
        boolean matches = matcher.matches();
        return matches;
	}

	/**
	 * Returns a pair with unset members when the name is invalid. For "ns:item" on an element, the
	 * local name is "item" and the namespace is the one bound to "ns" on that element or an
	 * ancestor. If no binding exists, the "xml" prefix falls back to the standard XML namespace
	 * and any other prefix throws. For non-element content, only the local name is set.
	 */
	public static Pair<String, Namespace> findNameAndNamespace(Content content, String newName) throws MissingNamespaceException {
		Pair<String, Namespace> pair = new Pair<String, Namespace>();
		if (newName.indexOf(":") == -1) {
			if (isValidNodeName(newName)) {
				pair.setFirst(newName);
				pair.setSecond(Namespace.NO_NAMESPACE);
			}
		} else {
			String[] splitted = newName.split(":");
			if (splitted.length == 0)
				return pair;
			if (!isValidNodeName(splitted[0]))
				return pair;
			if (splitted.length > 1 && isValidNodeName(splitted[1]))
				pair.setFirst(splitted[1]);
			if (TypeUtils.isElement(content)) {
				Element element = (Element) content;
				Namespace found = NamespaceUtils.getNamespaceIncludeParents(element, splitted[0]);
				if (found == null && splitted[0].equals("xml"))
					found = Namespace.getNamespace("xml", "http://www.w3.org/XML/1998/namespace");
				if (found == null)
					throw new MissingNamespaceException(element);
				if (found != null)
					pair.setSecond(found);
			}
		}
		return pair;
	}

	/**
	 * "ns:item" gives "ns", while "ns:" splits into a single piece and gives null.
	 */
	public static String extractNS(String name) {
		if (name.indexOf(":") == -1)
			return null;
		String[] splitted = name.split(":");
		if (splitted.length < 2)
			return null;
		return splitted[0];
	}

	/**
	 * A leading or trailing colon is simply stripped, so ":x" and "x:" both give "x". For "a:b:c"
	 * only the second piece, "b", is returned.
	 */
	public static String extractName(String name) {
		if (name.startsWith(":"))
			return name.substring(1);
		if (name.endsWith(":"))
			return name.substring(0, name.length() - 1);
		if (name.indexOf(":") == -1)
			return name;
		String[] splitted = name.split(":");
		if (splitted.length < 2)
			return null;
		return splitted[1];
	}

	@Deprecated
	public static PathSteps getPathStepsOld(Content content, Content stopAt) {
		PathSteps steps = new PathSteps();
		// Walks from the node up through its parents until it reaches stopAt or a parentless node.
		// A parentless node gets index 0. Steps are collected leaf-first and reversed at the end,
		// so the result runs from the root down.
		while (content != null && (stopAt == null || content != stopAt)) {
			String name = ContentUtils.getNameWithNamespace(content);
			Element parent = content.getParentElement();
			if (parent == null) {
				steps.addStep(name, 0);
				break;
			}
			// The index counts only siblings of the same node type and namespaced name. For
			// example, the third <ns:item> under a parent gets index 2.
			List<Content> siblings = SiblingUtils.getSiblingsUseNamespace(parent, TypeUtils.getNodeType(content), name);
			int index = -1;
			for (Content sibling : siblings) {
				index++;
				if (sibling.equals(content))
					break;
			}
			if (TypeUtils.isElement(content))
				steps.addStep(name, index);
			else {
				// A non-element node is stored in the separate content step rather than as a path
				// step. A processing instruction is named by its node-type string instead of its
				// target.
				if (TypeUtils.isPI(content))
					steps.getContentStep().setFirst(Global.appSpecific.getNodeTypeString(XmlUtilsCommon.NODE_TYPE.PI));
				else
					steps.getContentStep().setFirst(name);
				steps.getContentStep().setSecond(index);
			}
			content = content.getParentElement();
		}
		steps.reverse();
		return steps;
	}

	public static Pair<Integer, Integer> getStringRangeAttribute(
			PathSteps steps, String xmlText, Attribute attribute, boolean nameTrueValueFalse) {
		// A new mapping over the whole text is built on every call, so nothing is cached between
		// calls.
		XmlStringMapping mapping = new XmlStringMapping(xmlText);
		return mapping.getRangeAttribute(steps, attribute, nameTrueValueFalse);
	}

	public static Pair<Integer, Integer> getStringRangeElement(
			PathSteps steps, String xmlText, boolean nameTrueValueFalse) {
		XmlStringMapping mapping = new XmlStringMapping(xmlText);
		return mapping.getRangeElement(steps, nameTrueValueFalse);
	}

	public static Pair<Integer, Integer> getStringRangeElement(
			PathSteps steps, String xmlText) {
		XmlStringMapping mapping = new XmlStringMapping(xmlText);
		return mapping.getRangeElement(steps);
	}

	@Deprecated
	public static String getXPathValueDeprecated(Element start, String xpath) {
		try {
			XPath path = XPath.newInstance(xpath);
			// The start element's namespace URI is bound to the prefix "default", so an expression
			// can address elements in an unprefixed namespace as default:name. The root's own and
			// additional prefixes are then bound as well.
			String startNs = start.getNamespaceURI();
			if (startNs != null && startNs.length() > 0)
				path.addNamespace("default", startNs);
			List<Namespace> namespaces = new ArrayList<Namespace>();
			namespaces.add(start.getDocument().getRootElement().getNamespace());
			List<Namespace> additionalNs = start.getDocument().getRootElement().getAdditionalNamespaces();
			for (Namespace namespace : additionalNs)
				namespaces.add(namespace);
			for (Namespace ns : namespaces)
				path.addNamespace(ns.getPrefix(), ns.getURI());
			Object value = path.valueOf(start);
			return value.toString();
		} catch (Exception e) {
			// Any failure yields null, including an invalid expression or a start element with no
			// document.
			return null;
		}
	}

	/**
	 * Returns -1 when the child is absent. A child whose value is not an integer makes parseInt
	 * throw NumberFormatException.
	 */
	public static int getIntValue(Element element, String childName) {
		Element found = QueryContentUtils.getChild(element, childName);
		if (found == null)
			return -1;
		String value = ContentUtils.getValueOrFirstChild(found);
		return Integer.parseInt(value);
	}

	public static String getValue(Attribute attribute, Content content) {
		// When both are given the attribute takes precedence. Both null gives null.
		if (attribute != null)
			return AttributeUtils.getValue(attribute);
		if (content != null)
			return ContentUtils.getValueOrFirstChild(content);
		return null;
	}

	public static String getNameWithNamespace(Attribute attribute, Content content) {
		if (attribute != null)
			return AttributeUtils.getNameWithNamespace(attribute);
		if (content != null)
			return ContentUtils.getNameWithNamespace(content);
		return null;
	}

	/**
	 * Only elements and processing instructions count as named node types.
	 */
	public static boolean hasName(XmlUtilsCommon.NODE_TYPE type) {
		if (type == XmlUtilsCommon.NODE_TYPE.ELEMENT)
			return true;
		if (type == XmlUtilsCommon.NODE_TYPE.PI)
			return true;
		return false;
	}

	private static void setName(Content content, String name) {
		ChangeContentUtils.setName(content, name);
	}
}
