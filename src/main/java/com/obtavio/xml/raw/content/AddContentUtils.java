/*
 * Creates JDOM elements and other nodes and attaches or repositions them in a tree. Prefixed names
 * are split by findNameAndNamespace into a local name and a namespace; the no-namespace methods
 * keep only the local name or use the name as given, while createElement and
 * createEmptyNodeNamespaceSafe also apply the namespace and raise MissingNamespaceException when
 * it cannot be resolved. createEmptyNodeNoNamespace chooses the node class from NODE_TYPE, and the
 * insertion methods detach content before placing it.
 */
package com.obtavio.xml.raw.content;

import com.obtavio.misc.Pair;
import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.misc.XmlUtilsCommon.NODE_TYPE;
import com.obtavio.xml.raw.MiscUtils;

import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.Namespace;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;

import xml.LogHandler;

public class AddContentUtils {
	/**
	 * Only the local part of the name is kept, so the root gets no namespace; nameNew is used when
	 * no local name is found.
	 */
	public static Element createRootElement(Document doc, String name, String nameNew) throws MissingNamespaceException {
		Pair<String, Namespace> nameOnly = XmlUtilsCommon.findNameAndNamespace(null,name);// Do not need namespace -> root
		Element root = createEmptyElementNoNamespace(nameOnly.getFirst(), null, nameNew);

		doc.setRootElement(root);
		return root;
	}

	public static Element addElementNoNamespace(Element parent, String name, String value) {
		String nameOnly = name;
		try {
			// If the name cannot be split, the full name is used unchanged.
			Pair<String, Namespace> nameAndNamespace = MiscUtils.findNameAndNamespace(null,name);
			nameOnly = nameAndNamespace.getFirst();
		} catch (Exception e) {
			// if fails: ignore
		}
		Element newElement = new Element(nameOnly);
		newElement.setText(value);
		parent.addContent(newElement);
		return newElement;
	}

	/**
	 * Returns without change when content is already a child of element; content attached to a
	 * different parent must be detached first.
	 */
	public static void addContent(Element element, Content content) {
		Element parent = content.getParentElement();
		if (parent == element) {
			return;
		}
		element.addContent(content);
	}

	/**
	 * Create element if not exists
	 * @param parent
	 * @param elementName
	 * @param elementValue
	 */
	public static void setOrCreateElement(Element parent, String elementName, String elementValue) {
		// getChild matches only a child with exactly this name and no namespace; setText then
		// replaces all content of that child.
		Element found = parent.getChild(elementName);
		if (found == null) {
			XmlUtilsCommon.addElementNoNamespace(parent, elementName, elementValue);
		} else {
			found.setText(elementValue);
		}
	}

	public static Element addElementWithAttribute(Element parent, String elementName, String attrName, String attrValue) {
		Element newElement = new Element(elementName);
		newElement.setAttribute(attrName, attrValue);
		parent.addContent(newElement);
		return newElement;
	}

	/**
	 * Insert even if the parent of before is null
	 * @param content
	 * @param before
	 * @param parent
	 */
	public static void insertBeforeUseParent(Content content, Content before, Element parent) {
		// When before has no parent, content is appended to the end of its current parent, or to
		// the given parent if it has none.
		Element contentParent = content.getParentElement();
		Element destination = before.getParentElement();

		if (destination == null) {
			if (contentParent != null) {
				contentParent.addContent(content.detach());
			} else {
				parent.addContent(content);
			}
		} else if (contentParent == destination && destination.indexOf(content) == destination.indexOf(before) - 1) {
			// already correct
			return;
		} else {
			// index = target content
			content.detach();
			// The index is read after the detach, so the shift caused by removing content is
			// included: content at 1 and before at 3 becomes before at 2, and inserting at 2
			// places content directly ahead of it.
			int index = before.getParentElement().indexOf(before);
			before.getParentElement().addContent(index, content);
		}
	}

	public static void insertBefore(Content content, Content before) {
		// No fallback parent is given, so the parentless-before case relies on content having a
		// parent.
		insertBeforeUseParent(content, before, null);
	}

	/**
	 * Names is not checked, use with caution
	 * @param parent
	 * @param name
	 * @param value
	 * @return
	 */
	public static Element createSubelementNoNamespace(Element parent, String name, String value) {
		Element newElement = new Element(name);
		newElement.setText(value);
		parent.addContent(newElement);
		return newElement;
	}

	/**
	 * Names is not checked, use with caution
	 * @param parent
	 * @param name
	 * @return
	 */
	public static Element createElementNoNamespace(Element parent, String name) {
		Element newElement = new Element(name);
		parent.addContent(newElement);
		return newElement;
	}

	/**
	 * The new element is not added to parent; parent only supplies the namespaces used to resolve
	 * the prefix.
	 */
	public static Element createElement(Element parent, String fullName, String value) throws MissingNamespaceException {
		Pair<String, Namespace> found = XmlUtilsCommon.findNameAndNamespace(parent, fullName);
		if (found.getSecond() == null) {
			throw new MissingNamespaceException(parent);
		}
		if ((found.getFirst() == null) || (found.getSecond() == null) ) {
			return null;
		}
		Element newElement = new Element(found.getFirst(), found.getSecond());
		if (value != null) {
			newElement.addContent(new Text(value));
		}
		return newElement;
	}

	public static Element createEmptyElementNoNamespace(String name, String value, String nameNew) {
		return (Element) createEmptyNodeNoNamespace(XmlUtilsCommon.NODE_TYPE.ELEMENT, name, value, nameNew);
	}

	public static Content createEmptyNodeNamespaceSafe(Element parent, NODE_TYPE type, String name, String value, String nameNew)
			throws MissingNamespaceException {
		if (type == XmlUtilsCommon.NODE_TYPE.ELEMENT) {
			Pair<String,Namespace> nameAndNs = XmlUtilsCommon.findNameAndNamespace(parent, name);
			Content created = createEmptyNodeNoNamespace(type, nameAndNs.getFirst(), value, nameNew);
			Element element = (Element) created;
			element.setNamespace(nameAndNs.getSecond());

			return element;
		} else {

			return createEmptyNodeNoNamespace(type, name, value, nameNew);
		}
	}

	/**
	 * A null name falls back to nameNew. Returns null when the type matches no branch or the
	 * constructor rejects the name.
	 */
	public static Content createEmptyNodeNoNamespace(NODE_TYPE type, String name, String value, String nameNew) {
		if (name == null) {
			name = nameNew;
		}
		if (type == NODE_TYPE.ELEMENT) {
			Element newElement = null;
			try {
				newElement = new Element(name);
				if (value != null) {
					newElement.setText(value);
				}
			} catch (Exception e){
				LogHandler.warn("Could not create element: " + name);
			}
			return newElement;
		} else {
			// Null and empty values are both treated as empty.
			if ((value == null) || (value.length() == 0)) {
				value = "";
			}
			Object o = null;

			if (type == NODE_TYPE.TEXT) {
				// An empty text node takes nameNew as its text instead.
				if (value.isEmpty()) {
					value = nameNew;
				}
				o = new Text(value);
			} else if (type == NODE_TYPE.COMMENT) {
				o = new Comment(value);
			} else if (type == NODE_TYPE.CDATA) {
				o = new CDATA(value);
			}

			try {
				if (type == NODE_TYPE.PI) {
					// name becomes the processing instruction target; for an entity reference
					// value is passed as the second constructor argument.
					o = new ProcessingInstruction(name, value);
				} else if (type == NODE_TYPE.ENTITY_REF) {
					o = new EntityRef(name, value);
				}
			} catch (Exception e) {
				LogHandler.warn("Could not create content: " + name);
			}
			return (Content) o;
		}
	}

	public static Element createComplexElement(Element parent, String nameComplex, String nameChild, String valueChild)
			throws MissingNamespaceException {
		Element main = createElement(parent, nameComplex, null);
		// The child name is resolved with main as its context, and main is returned without being
		// added to parent.
		Element child = createElement(main, nameChild, valueChild);
		main.addContent(child);
		return main;
	}

}
