/*
 * Deep-copies JDOM content while leaving out any child the undo manager reports as excluded.
 * cloneNodeFiltered builds a fresh empty element for an element root and hands it to
 * cloneNodeFilteredExisting. That method copies namespace declarations and attributes, then walks
 * the children: each element gets a new empty clone from createClone and is recursed into, and
 * other content is copied whole through ContentUtils. createClone returns null when the element's
 * name cannot be resolved to a namespace, and such a child is then left out of the copy.
 */
package xmleditor.util;

import com.obtavio.misc.Pair;
import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.NamespaceUtils;
import com.obtavio.xml.raw.content.ContentUtils;
import com.obtavio.xml.undo.UndoManager;

import java.util.List;

import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;

import xml.LogHandler;

import xmleditor.lang.L;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.EditorXmlUtils;

public class XmlCloneUtils {

	public static Content cloneNodeFiltered(FileTreeNode treeNode, UndoManager undoManager) {
		Content node = treeNode.getNode();
		Content cloned;
		if (EditorXmlUtils.isElement(node)) {
			Element elementToDuplicate = (Element) node;
			// A null clone is returned as is, so callers must handle a failed root copy.
			cloned = createClone(elementToDuplicate);
			if (cloned != null) {
				cloneNodeFilteredExisting(node, cloned, undoManager);
			}
		} else {
			// Non-element roots are copied whole, with no exclusion filtering.
			cloned = clone(node);
		}
		return cloned;
	}

	public static void cloneNodeFilteredExisting(Content node, Content destNode, UndoManager undoManager) {
		if (EditorXmlUtils.isElement(node)) {

			Element element = (Element) node;
			// The source is an element, so the destination must be one too; a non-element source
			// makes the method do nothing.
			if (!EditorXmlUtils.isElement(destNode)) {
				throw new RuntimeException("Must be an element node");
			}
			Element destElement = (Element) destNode;

			//copy namespace declarations
			NamespaceUtils.copyNamespaceDecl(element, destElement);
			NamespaceUtils.copyDefaultNamespaceDecl(element, destElement);

			XmlUtilsCommon.copyAttributes(element, destElement);

			//clone node depending on type

			List<Content> contents = element.getContent();
			for (Content child: contents) {
				// Excluded children are skipped together with their whole subtrees.
				if (undoManager.isExcluded(child)) {
					continue;
				}

				if (EditorXmlUtils.isElement(child)) {
					Element childElement = (Element) child;
					Element newElement = createClone(childElement);
					if (newElement != null) {
						// The child is attached first, then the recursion fills in its
						// declarations, attributes and children.
						destElement.addContent(newElement);
						cloneNodeFilteredExisting(childElement, newElement, undoManager);
					}
				} else {
					// Text, comments and other non-element children are copied without looking
					// inside them.
					destElement.addContent(clone(child));
				}
			}
		}
	}

	private static Element createClone(Element elementToClone) {
		String name = XmlUtilsCommon.getNameWithNamespace(elementToClone);

		// The parent is the context for resolving the name in the fallback path below; a root
		// element uses itself.
		Element parent = elementToClone.getParentElement();
		if (parent == null) {
			parent = elementToClone;
		}

		//first try to recreate the namespace as original
		// - namespace prefix must be declared somewhere
		Namespace childNamespace = elementToClone.getNamespace();
		// For a prefixed element whose prefix has a declaration, the clone reuses the same
		// Namespace object, so the prefix is kept.
		if (!childNamespace.getPrefix().isEmpty()) {
			Namespace namespaceDecl = XmlUtilsCommon.getNamespaceDeclaration(elementToClone, childNamespace.getPrefix());
			if (namespaceDecl != null) {
				Pair<String, Namespace> nameOnly;
				try {
					// The name is split with no context element, only to get its local part; a
					// resolution failure yields null.
					nameOnly = XmlUtilsCommon.findNameAndNamespace(null, name);
				} catch (MissingNamespaceException e) {
					LogHandler.error(e);
					return null;
				}
				Element newElement = (Element) EditorXmlUtils.createEmptyNodeNoNamespace(XmlUtilsCommon.NODE_TYPE.ELEMENT, nameOnly.getFirst(), null, L.get("NEW_LOWER"));
				newElement.setNamespace(childNamespace);
				return newElement;
			}
		}

		//default, recreate element with (possibly different) prefix (but same valid namespace)
		try {
			// This path handles unprefixed names and prefixes with no declaration found, and
			// resolves the name against the parent.
			Element newElement = (Element) EditorXmlUtils.createEmptyNodeNamespaceSafe(parent, XmlUtilsCommon.NODE_TYPE.ELEMENT, name, null, L.get("NEW_LOWER"));
			return newElement;
		} catch (MissingNamespaceException e) {
			LogHandler.error(e);
			return null;
		}
	}

	/**
	 * Delegates to ContentUtils; the filtered cloning above uses it for non-element content.
	 */
	public static Content clone(Content content) {
		return ContentUtils.clone(content);
	}

	public static Content cloneContent(Content content) {
		return ContentUtils.cloneContent(content);
	}
}
