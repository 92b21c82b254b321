/*
 * Static helpers that read and rewrite namespaces on JDOM element trees: finding declarations on
 * an element or its ancestors, adding missing ones, and changing an element's default namespace
 * while carrying its descendants along. Lookups build lists by walking from an element up through
 * getParentElement and return the first prefix match, so the nearest element's namespace wins over
 * an ancestor's. setNewDefaultNamespace is the main writer: it uses getNamespaceDeclaration and
 * removeNamespaceDeclaration, parks unprefixed attributes with renameAttributes1 and
 * renameAttributes2 around the swap, and then pushes the new namespace down the subtree. Several
 * lookups return null rather than throwing when given a null prefix.
 */
package com.obtavio.xml.raw;

import com.obtavio.misc.EqualsUtil;
import com.obtavio.misc.Pair;
import com.obtavio.misc.StringUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;

import cp.adapt.INode;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;

public class NamespaceUtils {

	/**
	 * Prefix of the placeholder namespace used by renameAttributes1; renameAttributes2 recognises
	 * parked attributes by this prefix alone, not by the URI.
	 */
	static final String dummyPrefix = "XXXXXXXXXXXXXXXXXXXXXXXX";

	/**
	 * With a null prefix the URI becomes the element's own namespace; with any other prefix, the
	 * empty one included, it is only declared on the element and the element keeps its namespace.
	 * Either way the namespace built from the arguments is returned.
	 */
	public static Namespace addNamespace(final Element element, final String prefix, final String uri) {
		Namespace ns = null;
		if (prefix == null) {
			ns = Namespace.getNamespace(uri);
			element.setNamespace(ns);
		}
		else {
			ns = Namespace.getNamespace(prefix, uri);
			element.addNamespaceDeclaration(ns);
		}

		return ns;
	}


	public static void addNamespaceDeclaration(final Element parent, final Namespace namespace) {
		parent.addNamespaceDeclaration(namespace);
	}




	/**
	 * Only ancestors are checked, starting at the parent, so a declaration on element itself does
	 * not count; true on the first ancestor where hasNamespaceDecl matches, false once the root
	 * has been passed.
	 */
	public static boolean parentHasNamespaceDecl(final Element element, final String prefix, final String uri) {
		Element curr = element.getParentElement();
		while (curr != null) {
			boolean hasNamespaceDecl = hasNamespaceDecl(curr, prefix, uri);
			if (hasNamespaceDecl) {
				return true;
			}

			curr = curr.getParentElement();
		}
		return false;
	}

	/**
	 * Matches when the element's own namespace or one of its additional declarations has exactly
	 * this prefix and this URI; the same prefix bound to another URI does not count.
	 */
	public static boolean hasNamespaceDecl(final Element curr, final String prefix, final String uri) {
		Namespace ns = curr.getNamespace();
		if (prefix.equals(ns.getPrefix()) && uri.equals(ns.getURI())) {
			return true;
		}

		java.util.List<Namespace> additionalNs = curr.getAdditionalNamespaces();
		for (Namespace namespace : additionalNs) {
			if (prefix.equals(namespace.getPrefix()) && uri.equals(namespace.getURI())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Same walk as parentHasNamespaceDecl, but each ancestor is judged only by its own namespace,
	 * not by its additional declarations.
	 */
	public static boolean parentHasNamespace(final Element element,
			final String prefix, final String
			uri) {
		Element curr = element.getParentElement();
		while (curr != null) {
			Namespace namespace = curr.getNamespace();
			if (prefix.equals(namespace.getPrefix()) && uri.equals(namespace.getURI())) {
				return true;
			}
			curr = curr.getParentElement();
		}
		return false;
	}

	/**
	 * Replaces the default namespace of element and moves descendants into the new one if they
	 * have no namespace or their URI equals oldNamespaceUri. A null newNamespace means no
	 * namespace.
	 */
	public static void setNewDefaultNamespace(final Element element, Namespace newNamespace, final String oldNamespaceUri) {
		if (newNamespace == null) {
			newNamespace = Namespace.NO_NAMESPACE;
		}
		// If an explicit empty-prefix declaration on the nearest ancestor already has the new URI,
		// only the element's own default declaration is dropped and the method returns, leaving
		// the descendants untouched. With no parent the search finds nothing and exists is null.
		Namespace exists = getNamespaceDeclIncludeParents(element.getParentElement(), "");
		if (exists != null && exists.getURI().equals(newNamespace.getURI())) {
			Namespace defaultNs = getNamespaceDeclaration(element, "");
			removeNamespaceDeclaration(element, defaultNs);
			return;
		}
		// An unprefixed element can take the new namespace directly as its own.
		if (element.getNamespacePrefix().length() == 0) {
			element.setNamespace(newNamespace);
		}
		else {

			// A prefixed element keeps its prefix; only its default declaration is swapped.
			// Unprefixed attributes are parked in the placeholder namespace before the old
			// declaration is removed and the new one added, and are restored to no namespace
			// afterwards.
			renameAttributes1(element);
			Namespace defaultNs = getNamespaceDeclaration(element, "");
			removeNamespaceDeclaration(element, defaultNs);
			// A namespace with an empty URI is not declared; removing the old declaration is
			// enough.
			if (newNamespace.getURI().length() > 0) {
				XmlUtilsCommon.addNamespaceDeclaration(element, newNamespace);
			}
			renameAttributes2(element);
		}

		// Only the descendants are handled here; the element itself was updated above.
		setDefaultNamespaceRec(element, newNamespace, oldNamespaceUri);

	}

	// Moves unprefixed attributes into a placeholder namespace; renameAttributes2 moves them back
	public static void renameAttributes1(final Element element) {
		java.util.List<Attribute> attributes = element.getAttributes();
		Namespace dummyNs = Namespace.getNamespace(dummyPrefix, "YYYYYYYYYYYYYYYYYYYYYYYYYYY");
		for (Attribute attribute : attributes) {
			// Only attributes without a prefix are parked; prefixed attributes keep their
			// namespace.
			if (attribute.getNamespacePrefix().equals("")) {
				attribute.setNamespace(dummyNs);
			}
		}
	}

	public static void renameAttributes2(final Element element) {
		java.util.List<Attribute> attributes = element.getAttributes();
		for (Attribute attribute : attributes) {
			if (attribute.getNamespacePrefix().equals(dummyPrefix)) {
				attribute.setNamespace(Namespace.NO_NAMESPACE);
			}
		}
	}

	/**
	 * Depth-first over element children only; each child is updated before its own subtree.
	 */
	private static void setDefaultNamespaceRec(final Element element, final Namespace namespace,
			final String uriToOverwrite) {
		java.util.List<Element> children = element.getChildren();
		for (Element child : children) {
			NamespaceUtils.setDefaultNamespaceIfNotSet(child, namespace, uriToOverwrite);
			setDefaultNamespaceRec(child, namespace, uriToOverwrite);
		}
	}


	/**
	 * The NO_NAMESPACE test compares by reference. With a null uriToOverwrite, only elements with
	 * no namespace are changed.
	 */
	public static void setDefaultNamespaceIfNotSet(final Element element,
			final Namespace namespace, final String uriToOverwrite) {
		if (element.getNamespace() == Namespace.NO_NAMESPACE) {
			element.setNamespace(namespace);
		}
		else if (uriToOverwrite != null && uriToOverwrite.equals(element.getNamespaceURI())) {
			element.setNamespace(namespace);
		}
	}

	/**
	 * Changes the element only when its URI equals uri; an element with no namespace changes only
	 * if uri is the empty string.
	 */
	public static void setDefaultNamespaceIfSet(final Element element, final Namespace namespace, final String uri) {
		if (uri.equals(element.getNamespaceURI())) {
			element.setNamespace(namespace);
		}
	}

	/**
	 * The namespace argument is a prefix, resolved on the element and its ancestors through
	 * getNamespaceIncludeParents. Returns false, leaving content unchanged, for non-elements and
	 * for prefixes that do not resolve.
	 */
	public static boolean setContentNamespace(final Content content, final String namespace) {
		if (!TypeUtils.isElement(content)) {
			return false;
		}
		Element element = (Element) content;
		Namespace found = NamespaceUtils.getNamespaceIncludeParents(element, namespace);
		if (found == null) {
			return false;
		}
		element.setNamespace(found);
		return true;
	}

	/**
	 * Searches only explicit declarations (additional namespaces) on element and its ancestors,
	 * nearest first, so a closer redeclaration of a prefix shadows an outer one.
	 */
	public static Namespace getNamespaceDeclIncludeParents(final Element element,
			final String prefix) {
		if (prefix == null) {
			return null;
		}
		ArrayList<Namespace> namespaces = NamespaceUtils.getAllNamespaceDecl(element);
		for (Namespace ns : namespaces) {
			if (prefix.equals(ns.getPrefix())) {
				return ns;
			}
		}
		return null;
	}

	/**
	 * Collects additional declarations from element up to the root, nearest first. A prefix and
	 * URI pair already collected lower down is not repeated, but the same prefix with another URI
	 * is added again. A null element gives an empty list.
	 */
	public static ArrayList<Namespace> getAllNamespaceDecl(final Element element) {
		ArrayList<Namespace> namespaces = new ArrayList<Namespace>();
		Element curr = element;
		while (curr != null) {
			java.util.List<Namespace> additionalNs = curr.getAdditionalNamespaces();
			for (Namespace namespace : additionalNs) {
				if (!containsNamespace(namespaces, namespace)) {
					namespaces.add(namespace);
				}
			}
			curr = curr.getParentElement();
		}
		return namespaces;
	}

	/**
	 * Lists what element has to declare: its own namespace, when neither the element's
	 * declarations nor any ancestor's bind that prefix and no ancestor already uses the same
	 * prefix and URI, followed by its additional declarations. The empty no-namespace is never
	 * added. Example: an element in a/u under a parent whose own namespace is a/u, with no
	 * explicit declaration, yields only its additional declarations.
	 */
	public static ArrayList<Namespace> getNamespaceDeclarations(final Element element) {
		ArrayList<Namespace> namespaces = new ArrayList<Namespace>();
		Namespace ns = element.getNamespace();
		if (ns != null) {
			Namespace nsDeclFound = NamespaceUtils.getNamespaceDeclIncludeParents(element, ns.getPrefix());
			if (nsDeclFound == null) {
				boolean addNs = false;
				if (element.getParentElement() == null) {
					addNs = true;
				}
				else {
					ArrayList<Namespace> allNs = NamespaceUtils.getAllNamespaces(element.getParentElement());
					if (containsNamespace(allNs, ns) == false) {
						addNs = true;
					}
				}
				if (addNs) {
					if (ns.getPrefix().length() > 0 || ns.getURI().length() > 0) {
						namespaces.add(ns);
					}
				}
			}
		}
		java.util.List<Namespace> additionalNs = element.getAdditionalNamespaces();
		for (Namespace namespace : additionalNs) {
			if (!containsNamespace(namespaces, namespace)) {
				namespaces.add(namespace);
			}
		}
		return namespaces;
	}

	/**
	 * First entry of getNamespaceDeclarations with the given prefix; the element's own namespace,
	 * when listed, comes before its additional declarations.
	 */
	public static Namespace getNamespaceDeclaration(final Element element, final String prefix) {
		ArrayList<Namespace> namespaces = NamespaceUtils.getNamespaceDeclarations(element);
		for (Namespace namespace : namespaces) {
			if (prefix.equals(namespace.getPrefix())) {
				return namespace;
			}
		}
		return null;
	}

	/**
	 * Looks only at this element's additional declarations, not at its own namespace or its
	 * ancestors.
	 */
	public static Namespace getAdditionalNamespaceDeclaration(final Element element, final String prefix) {
		java.util.List<Namespace> additionalNs = element.getAdditionalNamespaces();
		for (Namespace namespace : additionalNs) {
			if (namespace.getPrefix().equals(prefix)) {
				return namespace;
			}
		}
		return null;
	}

	/**
	 * Resolves prefix against the own namespaces and declarations of element and its ancestors,
	 * and declares prefix with uri on element only when nothing is found. A null prefix and the
	 * reserved xml prefix return null without changes, as does an unresolved empty prefix with an
	 * empty URI.
	 */
	public static Namespace ensureNamespaceExists(final Element element, final String prefix, final String uri) {
		if (prefix == null) {
			return null;
		}
		if (prefix.equals("xml")) {
			return null;
		}
		Namespace ns = NamespaceUtils.getNamespaceIncludeParents(element, prefix);
		if (ns == null && (prefix.length() > 0 || uri.length() > 0)) {
			ns = Namespace.getNamespace(prefix, uri);
			element.addNamespaceDeclaration(ns);
		}
		return ns;
	}

	/**
	 * Looks only at explicit declarations on element and its ancestors. When none binds the
	 * prefix, a prefix equal to the element's own becomes its namespace, and any other prefix is
	 * added as a declaration.
	 */
	public static Namespace ensureNamespaceDeclExists(final Element element, final String prefix, final String uri) {
		Namespace ns = NamespaceUtils.getNamespaceDeclIncludeParents(element, prefix);
		if (ns == null) {
			ns = Namespace.getNamespace(prefix, uri);
			if (prefix.equals(element.getNamespacePrefix())) {
				element.setNamespace(ns);
			}
			else {
				element.addNamespaceDeclaration(ns);
			}
		}
		return ns;
	}

	/**
	 * Compares prefix and URI with null-safe string equality, not object identity.
	 */
	private static boolean containsNamespace(final List<Namespace> namespaces, final Namespace namespace) {
		for (Namespace curr : namespaces) {
			boolean prefixMatch = StringUtils.equalsNullSafe(curr.getPrefix(), namespace.getPrefix());
			boolean uriMatch = StringUtils.equalsNullSafe(curr.getURI(), namespace.getURI());
			if (prefixMatch && uriMatch) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Like getAllNamespaceDecl, but each element's own namespace is included too, placed before
	 * that element's declarations, so for one prefix the element's own namespace is met first.
	 */
	public static ArrayList<Namespace> getAllNamespaces(final Element element) {
		ArrayList<Namespace> namespaces = new ArrayList<Namespace>();
		Element curr = element;
		while (curr != null) {
			if (containsNamespace(namespaces, curr.getNamespace()) == false) {
				namespaces.add(curr.getNamespace());
			}
			java.util.List<Namespace> additionalNs = curr.getAdditionalNamespaces();
			for (Namespace namespace : additionalNs) {
				if (!containsNamespace(namespaces, namespace)) {
					namespaces.add(namespace);
				}
			}
			curr = curr.getParentElement();
		}
		return namespaces;
	}

	public static Namespace getNamespace(final Element element, final String prefix) {
		return element.getNamespace(prefix);
	}

	/**
	 * Depth-first search from element downward for the first element in whose scope prefix
	 * resolves, returning that element with the namespace. A default namespace with an empty URI
	 * does not count, so the search goes on into the children; null when nothing matches.
	 */
	public static Pair<Element, Namespace> getNamespaceRecursive(final Element element, final String prefix) {
		Namespace found = element.getNamespace(prefix);
		if (found != null) {
			boolean returnNs = true;
			if (NamespaceUtils.isDefaultNamespace(found) && "".equals(found.getURI())) {
				returnNs = false;
			}
			if (returnNs) {
				return Pair.get(element, found);
			}
		}

		java.util.List<Element> children = element.getChildren();
		for (Element child : children) {
			Pair<Element, Namespace> inChild = getNamespaceRecursive(child, prefix);
			if (inChild != null) {
				return inChild;
			}
		}
		return null;
	}

	/**
	 * Pre-order over element and every descendant: an element whose own namespace has this prefix
	 * is moved to no namespace and appended to elementsNsRemovedFrom, then the namespace the
	 * prefix resolves to is removed from its declarations. The list is only appended to, so it
	 * must be modifiable.
	 */
	public static void removeNamespaceDecRecursive(final Element element, final String prefix,
			final List<Element> elementsNsRemovedFrom) {

		Namespace ns = getNamespaceIncludeParents(element, prefix);
		Namespace ownNs = element.getNamespace();
		if (ownNs.getPrefix().equals(prefix)) {
			// JDOM treats a null namespace as no namespace.
			element.setNamespace(null);
			elementsNsRemovedFrom.add(element);
		}
		if (ns != null) {
			element.removeNamespaceDeclaration(ns);
		}
		java.util.List<Element> children = element.getChildren();
		for (Element child : children) {
			removeNamespaceDecRecursive(child, prefix, elementsNsRemovedFrom);
		}
	}

	/**
	 * Nearest-first lookup over getAllNamespaces, so the element's own namespace wins over its
	 * declarations and over ancestors for the same prefix.
	 */
	public static Namespace getNamespaceIncludeParents(final Element element,
			final String prefix) {
		if (prefix == null) {
			return null;
		}
		ArrayList<Namespace> namespaces = NamespaceUtils.getAllNamespaces(element);
		for (Namespace ns : namespaces) {
			if (prefix.equals(ns.getPrefix())) {
				return ns;
			}
		}
		return null;
	}

	public static void removeNamespaceDeclaration(final Element element, final Namespace namespace) {
		element.removeNamespaceDeclaration(namespace);
	}

	/**
	 * Gives to the own namespace of from unless an ancestor of to already has that prefix and URI
	 * as its own namespace; additional declarations are not copied.
	 */
	public static void copyDefaultNamespaceDecl(final Element from, final Element to) {
		Namespace namespace = from.getNamespace();
		boolean parentHasNs = XmlUtilsCommon.parentHasNamespace(to, namespace.getPrefix(), namespace.getURI());
		if (parentHasNs == false) {
			to.setNamespace(namespace);
		}
	}


	/**
	 * Copies only additional declarations; the own namespace of from is not copied.
	 */
	public static void copyNamespaceDecl(final Element from, final Element to) {
		java.util.List<Namespace> namespaces = from.getAdditionalNamespaces();
		for (Namespace namespace : namespaces) {
			to.addNamespaceDeclaration(namespace);
		}
	}


	public static String getNamespaceUri(final Attribute attribute) {
		return attribute.getNamespaceURI();
	}

	public static String getNamespacePrefix(final Attribute attribute) {
		return attribute.getNamespacePrefix();
	}


	public static String getNamespaceString(final Element element) {
		return element.getNamespacePrefix();
	}

	/**
	 * Decided by StringUtils.noValue on the prefix alone; the URI is not checked.
	 */
	public static boolean isDefaultNamespace(final Namespace ns) {
		String prefix = ns.getPrefix();
		if (StringUtils.noValue(prefix)) {
			return true;
		}
		return false;
	}

	/**
	 * Both prefix and URI must pass StringUtils.noValue.
	 */
	public static boolean isEmptyDefaultNamespace(final Namespace ns) {
		String prefix = ns.getPrefix();
		String uri = ns.getURI();
		if (StringUtils.noValue(prefix) && StringUtils.noValue(uri)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Needs a URI with a value and a prefix that is exactly the empty string.
	 */
	public static boolean isValidDefaultNamespace(final Namespace ns) {
		String uri = ns.getURI();
		String prefix = ns.getPrefix();
		if (StringUtils.isValue(uri)) {
			if (prefix != null && prefix.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts only additional declarations; the element's own namespace is ignored.
	 */
	public static boolean hasNamespaces(final Element node) {
		if (node.getAdditionalNamespaces().size() > 0) {
			return true;
		}
		else {
			return false;
		}
	}


	/**
	 * Unwraps both tree nodes to JDOM content; the base node must wrap an Element, or the cast
	 * throws.
	 */
	public static boolean hasDefaultNamespace(final INode baseTreeNode, final INode treeNode) {
		return hasDefaultNamespace(((Element) baseTreeNode.getNode()), treeNode.getNode());
	}

	// Walks from treeNode up through its ancestors, stopping after baseElement has been checked
	public static boolean hasDefaultNamespace(final Element baseElement, final Content treeNode) {
		Content current = treeNode;
		while (true) {
			Content content = current;
			if (TypeUtils.isElement(content)) {
				Element element = (Element) content;
				boolean hasDefaultNamespace = hasDefaultNamespace(element);
				if (hasDefaultNamespace) {
					return true;
				}
			}
			// Content that is not attached to any parent element ends the walk here with false.
			current = current.getParentElement();
			if (current == null) {
				return false;
			}
			else if (EqualsUtil.isEqual(baseElement, content)) {
				return false;
			}
		}
	}

	/**
	 * Looks only at the namespaces that JDOM reports as introduced by this element relative to its
	 * parent; a default namespace in scope from an ancestor does not count.
	 */
	public static boolean hasDefaultNamespace(final Element element) {
		List<Namespace> namespacesIntroduced = element.getNamespacesIntroduced();
		for (Namespace namespace : namespacesIntroduced) {
			String prefix = namespace.getPrefix();
			if (StringUtils.noValue(prefix)) {
				return true;
			}
		}
		return false;
	}




}
