/*
 * Evaluates XPath expressions against JDOM trees and returns the matches as content, elements,
 * attributes or one joined string. Each selector compiles through JDOM's XPathFactory, then
 * evaluates between a removeAllDefaultNamespaces call and an addRemovedNamespaces call in finally.
 * Empty input, compile failures and evaluation exceptions all become an empty result instead of an
 * exception. The recursive helpers record each unprefixed namespace they strip in a DefaultNsInfo
 * so that it can be set back on the element that introduced it.
 */
package com.obtavio.xml.misc;

import com.obtavio.misc.ListUtils;
import com.obtavio.misc.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.Text;
import org.jdom2.filter.Filter;
import org.jdom2.filter.Filters;
import org.jdom2.xpath.XPathExpression;
import org.jdom2.xpath.XPathFactory;

public class XPathUtils {
	public static final String SELECTOR_COMMENT = "comment()";
	public static final String SELECTOR_TEXT = "text()";
	public static final String SELECTOR_CDATA = "cdata()";

	/**
	 * Returns every node kind the expression selects (elements, text, comments, PIs). No
	 * namespaces are bound, so a prefixed name ends in an empty list through one of the catch
	 * paths.
	 */
	public static List<Content> selectContents(Element root, String xpath) {
		if (xpath == null || xpath.isEmpty()) {
			return new ArrayList<>();
		}

		XPathExpression<Content> expr =
				getXPath(root, xpath, XmlUtilsCommon.NodeTypeGroup.CONTENT, null);
		if (expr == null) {
			return new ArrayList<>();
		}

		List<DefaultNsInfo> removed = null;
		try {
			// The restore in finally runs even when evaluation throws; if removal itself throws,
			// removed stays null and addRemovedNamespaces returns at once.
			removed = removeAllDefaultNamespaces(root);
			return expr.evaluate(root);
		} catch (Exception ex) { // safety in case I missed something above
			return new ArrayList<>();
		} finally {
			addRemovedNamespaces(removed);
		}
	}

	/**
	 * Binds no prefixes, so only unprefixed names or name() tests can match.
	 */
	public static List<Element> selectElements(Element root, String xpath) {
		return selectElements(root, xpath, new ArrayList<>());
	}

	public static List<Element> selectElements(
			Element root, String xpath, List<Namespace> namespaces) {
		if (xpath == null || xpath.isEmpty()) {
			return new ArrayList<>();
		}

		XPathExpression<Element> expr =
				getXPath(root, xpath, XmlUtilsCommon.NodeTypeGroup.ELEMENT, namespaces);
		if (expr == null) {
			return new ArrayList<>();
		}

		List<DefaultNsInfo> removed = null;
		try {
			removed = removeAllDefaultNamespaces(root);
			return expr.evaluate(root);
		} catch (Exception ex) { // safety in case I missed something above
			return new ArrayList<>();
		} finally {
			addRemovedNamespaces(removed);
		}
	}

	public static Element selectElement(Element root, String xpath) {
		List<Element> found = selectElements(root, xpath);

		return ListUtils.getFirst(found);
	}

	public static List<Attribute> selectAttributes(Element root, String xpath) {
		if (xpath == null || xpath.isEmpty()) {
			return new ArrayList<>();
		}

		// Unlike the other selectors, this binds prefixes from the namespaces in scope at root, so
		// prefixes declared on root or its ancestors can be used.
		XPathExpression<Attribute> expr = getAttributeXPath(root, xpath, null);
		if (expr == null) {
			return new ArrayList<>();
		}

		List<DefaultNsInfo> removed = null;
		try {
			removed = removeAllDefaultNamespaces(root);
			return expr.evaluate(root);
		} catch (Exception ex) { // safety in case I missed something above
			return new ArrayList<>();
		} finally {
			addRemovedNamespaces(removed);
		}
	}

	@Deprecated
	private static List<DefaultNsInfo> removeAllDefaultNamespaces(Element element) {
		List<DefaultNsInfo> removed = new ArrayList<>();

		return removed;
	}

	/**
	 * Records only the first namespace this element introduces for which StringUtils.noValue holds
	 * on the prefix. It then clears that URI from this element and from every descendant whose own
	 * namespace is unprefixed with that URI.
	 */
	private static void removeDefaultNamespaces(Element element, List<DefaultNsInfo> removed) {
		// XPath dependent on default namespace - remove it
		Namespace defaultNs = null;
		List<Namespace> namespacesIntroduced = element.getNamespacesIntroduced();
		for (Namespace namespace : namespacesIntroduced) {
			if (!StringUtils.noValue(namespace.getPrefix())) {
				// not interested in namespaces with prefixes
				continue;
			}

			// found default namespace. Remove
			DefaultNsInfo info = new DefaultNsInfo();
			info.namespace = namespace;
			info.element = element;
			removed.add(info);
			defaultNs = namespace;
			break;
		}

		if (defaultNs != null) {
			removeDefaultNs(element, defaultNs.getURI());
		}
	}

	/**
	 * Does the same as removeDefaultNamespaces, then repeats for each child, so a default
	 * namespace declared again deeper down gets its own DefaultNsInfo entry.
	 */
	private static void removeAllDefaultNamespacesRec(Element element, List<DefaultNsInfo> removed) {
		List<Element> children = element.getChildren();

		// XPath dependent on default namespace - remove it
		Namespace defaultNs = null;
		List<Namespace> namespacesIntroduced = element.getNamespacesIntroduced();
		for (Namespace namespace : namespacesIntroduced) {
			if (!StringUtils.noValue(namespace.getPrefix())) {
				// not interested in namespaces with prefixes
				continue;
			}

			// found default namespace. Remove
			DefaultNsInfo info = new DefaultNsInfo();
			info.namespace = namespace;
			info.element = element;
			removed.add(info);
			defaultNs = namespace;
			break;
		}

		if (defaultNs != null) {
			removeDefaultNs(element, defaultNs.getURI());
		}

		// do it for all child elements too
		for (Element child : children) {
			removeAllDefaultNamespacesRec(child, removed);
		}
	}

	private static void removeDefaultNs(Element element, String uri) {
		List<Element> children = element.getChildren();

		Namespace namespace = element.getNamespace();
		// Only an element whose own namespace is unprefixed and has the given URI is changed.
		// setNamespace(null) puts it in no namespace, so unprefixed XPath name tests can match it.
		if (namespace == null || !StringUtils.noValue(namespace.getPrefix())) {
			// namespace not defined or has a prefix
		} else {
			if (StringUtils.equalsNullSafe(uri, namespace.getURI())) {
				element.setNamespace(null);
			}
		}

		// next level
		for (Element child : children) {
			removeDefaultNs(child, uri);
		}
	}

	private static void addRemovedNamespaces(List<DefaultNsInfo> removed) {
		if (removed == null) {
			return;
		}

		for (DefaultNsInfo info : removed) {
			// Reapplies each recorded namespace to the element that introduced it.
			info.element.setNamespace(info.namespace);
		}

		removed.clear();
	}

	private static <T extends Content> XPathExpression<T> getXPath(
			Element baseElement,
			String xpath,
			XmlUtilsCommon.NodeTypeGroup nodeType,
			List<Namespace> namespaces) {
		if (xpath == null) {
			return null;
		}

		XPathFactory xFactory = XPathFactory.instance();
		XPathExpression<T> expr = null;

		Filter<T> filter = null;
		// The group picks the result filter; a group that is neither content nor element leaves
		// filter null.
		if (nodeType.isContent()) {
			// allow all content types; PI, Elements, etc
			filter = (Filter<T>) Filters.content();
		} else if (nodeType.isElement()) {
			filter = (Filter<T>) Filters.element();
		}

		List<Namespace> namespacesUsed = new ArrayList<>();

		if (namespaces != null) {
			namespacesUsed.addAll(namespaces);
		}

		try {
			// Any compile exception is swallowed here, and the null returned makes callers answer
			// with an empty list.
			expr = xFactory.compile(xpath, filter, null, namespacesUsed);
		} catch (Exception ex) {
		}

		return expr;
	}

	private static XPathExpression<Attribute> getAttributeXPath(
			Element baseElement, String xpath, Set<Namespace> defaultNamespace) {
		if (xpath == null) {
			return null;
		}

		XPathFactory xFactory = XPathFactory.instance();
		XPathExpression<Attribute> expr = null;

		try {
			expr =
					xFactory.compile(
							xpath, Filters.attribute(), null, baseElement.getNamespacesInScope());
		} catch (Exception ex) {
		}

		return expr;
	}

	/**
	 * Uses the given element as the context node, but strips namespaces from its document root
	 * down.
	 */
	public static String getXPathValue(Element element, String xpath) {
		// if XPath selects more than one value, will return all values joined
		// with comma.

		if (xpath == null) {
			return null;
		}

		Element rootElement = XmlUtilsCommon.getRootElement(element);

		String separator = ", ";

		StringBuilder sb = new StringBuilder();
		List<DefaultNsInfo> removed = null;
		try {
			removed = removeAllDefaultNamespaces(rootElement);

			List<Namespace> noNamespaces = new ArrayList<>();
			XPathFactory xFactory = XPathFactory.instance();
			XPathExpression<Object> expr =
					xFactory.compile(xpath, Filters.fpassthrough(), null, noNamespaces);

			// An exception here or in the loop keeps whatever was appended so far. No matches give
			// an empty string; only a null xpath gives null.
			List<Object> result = expr.evaluate(element);
			for (Object obj : result) {
				if (obj instanceof String) {
					append(sb, separator, obj.toString());
				} else if (obj instanceof Element) {
					Element element2 = (Element) obj;
					// An element contributes only the trimmed text of its first text node, not its
					// whole text content.
					Text text = XmlUtilsCommon.getFirstText(element2);
					append(sb, separator, text.getTextTrim());
				} else if (obj instanceof Attribute) {
					String text = ((Attribute) obj).getValue();
					append(sb, separator, text);
				} else if (obj instanceof Content) {
					Content content = (Content) obj;
					append(sb, separator, content.getValue());
				}
			}
		} catch (Exception ex) {

		} finally {
			addRemovedNamespaces(removed);
		}

		return sb.toString();
	}

	public static String getAttributeName(String xpath) {
		// returns the name after the last '@'
		// e.g. xpath = /root/a/b/@id gives id
		// without an '@' there is no attribute name, so null is returned

		int index = xpath.lastIndexOf("@");
		if (index == -1) {
			return null;
		}

		return xpath.substring(index + 1);
	}

	public static String getPathName(String xpath) {
		int index = xpath.lastIndexOf("/");
		if (index == -1) {
			return null;
		}

		return xpath.substring(0, index);
	}

	/**
	 * The separator goes only between items, so a single item has none. Each line break in an item
	 * becomes ¶ so the joined value stays on one line.
	 */
	private static void append(StringBuilder sb, String separator, String text) {
		if (sb.length() > 0) {
			sb.append(separator);
		}

		// don't use line breaks - I want to know where each item is until I
		// implement a list for this I need this separator to be as close as
		// possible to a newline
		text = text.replace("\n", "¶");
		sb.append(text);
	}
}
