/*
 * Gathers XML helpers for JDOM2 trees behind one static entry point, where almost every public
 * method forwards its arguments unchanged to a helper class picked by concern: AddContentUtils and
 * ChangeContentUtils for building and changing nodes, NamespaceUtils for declarations,
 * AttributeUtils, ParseUtils for boolean-like values, XmlFileUtils and IOUtils for reading and
 * writing, and TypeUtils for classification. The class has no fields, so calls share no state
 * beyond the JDOM nodes passed in and the application line separator that getDocumentAsText reads
 * from Global. getAttributes, getDocumentAsText and the two nested comparators do their own work
 * instead of only forwarding. Two nested enums classify nodes, one by exact kind and one by coarse
 * group.
 */
package com.obtavio.xml.misc;

import com.obtavio.consumer.Global;
import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.misc.Utils;
import com.obtavio.xml.document.DocumentComplete;
import com.obtavio.xml.exception.EncodingNotSupportedException;
import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.raw.AttributeUtils;
import com.obtavio.xml.raw.CheckerUtils;
import com.obtavio.xml.raw.IOUtils;
import com.obtavio.xml.raw.MiscUtils;
import com.obtavio.xml.raw.NamespaceUtils;
import com.obtavio.xml.raw.ParseUtils;
import com.obtavio.xml.raw.SiblingUtils;
import com.obtavio.xml.raw.TypeUtils;
import com.obtavio.xml.raw.XmlFileUtils;
import com.obtavio.xml.raw.content.AddContentUtils;
import com.obtavio.xml.raw.content.ChangeContentUtils;
import com.obtavio.xml.raw.content.ContentUtils;
import com.obtavio.xml.raw.content.QueryContentUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.Parent;
import org.jdom2.Text;
import org.jdom2.input.SAXBuilder;

/**
 * Being abstract, the class cannot be instantiated directly; every member is static or a static
 * nested type, so an instance would carry nothing and callers go through the class name.
 */
public abstract class XmlUtilsCommon {

	

	public static void addContent(Element element, Content toAdd) {
		AddContentUtils.addContent(element, toAdd);
	}

	public static Element addElementNoNamespace(Element parent, String name, String value) {
		return AddContentUtils.addElementNoNamespace(parent, name, value);
	}

	public static Element addElementWithAttribute(Element parent, String newName, String nameAttr, String valueAttr) {
		return AddContentUtils.addElementWithAttribute(parent, newName, nameAttr, valueAttr);
	}

	

	/**
	 * Creates a new declaration in the element.
	 */
	public static Namespace addNamespace(Element element, String prefix, String uri) {
		// Hands back the Namespace that NamespaceUtils produces, so a caller can use that object
		// directly when naming new elements or attributes under the declaration.
		return NamespaceUtils.addNamespace(element, prefix, uri);
		
	}

	/**
	 * Creates a new declaration in the element.
	 */
	public static void addNamespaceDeclaration(Element element, Namespace namespace) {
		NamespaceUtils.addNamespaceDeclaration(element, namespace);
	}

	public static void copyAttribute(Attribute attr, Element to) {

		AttributeUtils.copyAttribute(attr, to);
				
	}

	public static void copyAttributes(Element from, Element to) {

		AttributeUtils.copyAttributes(from, to);
		
	}

	/**
	 * Copies only the default namespace value.
	 */
	public static void copyDefaultNamespaceDecl(Element from, Element to) {
		NamespaceUtils.copyDefaultNamespaceDecl(from, to);
	}

	

	/**
	 * Copies only additional (non default) namespaces.
	 */
	public static void copyNamespaceDecl(Element from, Element to) {
		NamespaceUtils.copyNamespaceDecl(from, to);
	}
	

	public static Document createAbsolutelyEmptyDocument() {
		return XmlFileUtils.createAbsolutelyEmptyDocument();
	}

	/**
	 * Exact node kinds shared by the type helpers here: getNodeType maps a Content or an int code
	 * to one of these, getNodeTypeString and getNodeTypeFromString convert to and from text, and
	 * createEmptyNode* and setNodeType take one to choose what kind of node to build.
	 */
	public enum NODE_TYPE {

		ATTRIBUTE, CDATA, COMMENT, ELEMENT, ENTITY_REF, PI, TEXT;

		public boolean isElement() {
			return this == ELEMENT;
		}

		public boolean isComment() {
			return this == COMMENT;
		}

		public boolean isCData() {
			return this == CDATA;
		}

		public boolean isText() {
			return this == TEXT;
		}

		public boolean isPi() {
			return this == PI;
		}

		public boolean isAttribute() {
			return this == ATTRIBUTE;
		}

		/**
		 * Every kind except ELEMENT counts as a content step, so ATTRIBUTE, TEXT, CDATA, COMMENT,
		 * PI and ENTITY_REF all return true here, not only the kinds JDOM treats as Content.
		 */
		public boolean isContentStep() {
			if (isElement()) {
				return false;
			}
			return true;
		}

	}

	/**
	 * A three-way grouping, coarser than NODE_TYPE; this class holds no conversion between the two
	 * enums, so callers choose the group themselves.
	 */
	public enum NodeTypeGroup {

		ATTRIBUTE, CONTENT, ELEMENT;

		public boolean isElement() {
			return this == ELEMENT;
		}

		public boolean isAttribute() {
			return this == ATTRIBUTE;
		}

		public boolean isContent() {
			return this == CONTENT;
		}

	}

	/**
	 * Unlike the NoNamespace variants, this method and createElement declare the checked
	 * MissingNamespaceException, which passes through unchanged from AddContentUtils and must be
	 * handled by the caller.
	 */
	public static Element createComplexElement(Element parent, String nameElement, String nameSub, String valueSub)
			throws MissingNamespaceException {
		return AddContentUtils.createComplexElement(parent, nameElement, nameSub, valueSub);
		
	}

	public static Element createElement(Element parent, String name, String value) throws MissingNamespaceException {
		return AddContentUtils.createElement(parent, name, value);
	}

	public static Element createElementNoNamespace(Element parent, String name) {
		return AddContentUtils.createElementNoNamespace(parent, name);
	}

	public static Document createEmptyDocument(Element rootElement) {
		return XmlFileUtils.createEmptyDocument(rootElement);
		
	}

	public static Document createEmptyDocument(String name) {
		return XmlFileUtils.createEmptyDocument(name);
		
	}

	public static Element createEmptyElementNoNamespace(String nameElement, String nameValue) {
		// Forwards null as the new name, so this behaves exactly like the three-argument overload
		// below called with newName null.
		return AddContentUtils.createEmptyElementNoNamespace(nameElement, nameValue, null);
		
	}

	public static Element createEmptyElementNoNamespace(String nameElement, String nameValue, String newName) {
		return AddContentUtils.createEmptyElementNoNamespace(nameElement, nameValue, newName);
		
	}

	public static Content createEmptyNodeNamespaceSafe(Element parent, NODE_TYPE nt, String name, String value, String newName)
			throws MissingNamespaceException {
		return AddContentUtils.createEmptyNodeNamespaceSafe(parent, nt, name, value, newName);
		
	}

	public static Content createEmptyNodeNoNamespace(NODE_TYPE nt, String nameElement, String nameValue) {
		// Same pattern as createEmptyElementNoNamespace: null is passed as the new name, matching
		// the four-argument overload with newName null.
		return AddContentUtils.createEmptyNodeNoNamespace(nt, nameElement, nameValue, null);
		
	}

	public static Content createEmptyNodeNoNamespace(NODE_TYPE nt, String nameElement, String nameValue, String newName) {
		return AddContentUtils.createEmptyNodeNoNamespace(nt, nameElement, nameValue, newName);		
	}

	

	/**
	 * Creates a root element and sets it to the document, if none already exists.
	 */
	public static Element createRootElement(Document document, String fullName) throws MissingNamespaceException {
		// AddContentUtils takes a third argument that this wrapper always fixes to null; the
		// checked MissingNamespaceException still reaches the caller.
		return AddContentUtils.createRootElement(document, fullName, null);		
	}

	public static Element createSubelementNoNamespace(Element parent, String name, String value) {
		return AddContentUtils.createSubelementNoNamespace(parent, name, value);		
	}

	public static void detachAllChildren(Element element, String name) {
		ContentUtils.detachAllChildren(element, name);		
	}

	
	

	public static Namespace ensureNamespaceDeclExists(Element element, String prefix, String uri) {
		return NamespaceUtils.ensureNamespaceDeclExists(element, prefix, uri);
	}

	
	
	/**
	 * Checks the declaration and all parents until there is an exact match.
	 */
	public static Namespace ensureNamespaceExists(Element e, String prefix, String uri) {
		return NamespaceUtils.ensureNamespaceExists(e, prefix, uri);
	}

	public static String extractName(String name) {
		return MiscUtils.extractName(name);
	}

	public static String extractNS(String name) {
		return MiscUtils.extractNS(name);
	}
	
	public static Pair<String, Namespace> findNameAndNamespace(Content child, String nameNew) throws MissingNamespaceException {
		return MiscUtils.findNameAndNamespace(child, nameNew);
		
	}

	/**
	 * For a given namespace prefix finds a declaration in all an element's parents and within itself.
	 */
	public static Namespace getAdditionalNamespaceDeclaration(Element start, String namespace) {
		return NamespaceUtils.getAdditionalNamespaceDeclaration(start, namespace);
		
	}

	public static ArrayList<Namespace> getAllNamespaceDecl(Element start) {
		return NamespaceUtils.getAllNamespaceDecl(start);
	}

	/**
	 * Returns all declarations and all parent declarations.
	 */
	public static ArrayList<Namespace> getAllNamespaces(Element contentAdded){
		return NamespaceUtils.getAllNamespaces(contentAdded);
		
	}

	/**
	 * Must be able to find the enclosing element.
	 */
	public static String getAsText(Content child, String encoding) throws IOException {
		return IOUtils.getAsText(child, encoding);		
	}

	public static Attribute getAttribute(Content attr, String newName) {
		return AttributeUtils.getAttribute(attr, newName);
	}

	public static Attribute getAttribute(Element parent, String nameAndNamespace) {
		return AttributeUtils.getAttribute(parent, nameAndNamespace);
		
	}

	public static Attribute getAttributeAt(Element parent, int index) {
		return AttributeUtils.getAttributeAt(parent, index);
	}

	public static List<String> getAttributeNames(Element parent) {
		return AttributeUtils.getAttributeNames(parent);
	}

	/**
	 * Returns a (modifiable) list.
	 */
	public static List<Attribute> getAttributes(Element element) {
		// Returns JDOM's own attribute list for the element rather than a list built here, so
		// adding or removing entries through it changes the element itself.
		return element.getAttributes();			
	}

	public static String getAttributeValue(Element element, String nameWithNamespace) {
		return AttributeUtils.getAttributeValue(element, nameWithNamespace);
	}

	public static String getAttributeValueNoNamespace(Element current, String name) {
		return AttributeUtils.getAttributeValueNoNamespace(current, name);
	}

	public static String getAttributeValueSaveNoNamespace(Element current, String name) {
		return AttributeUtils.getAttributeValueSaveNoNamespace(current, name);
	}

	public static boolean getBooleanChildValue(Element parent, String child, boolean defaultValue) {
		return ParseUtils.getBooleanChildValue(parent, child, defaultValue);		
	}

	public static int getBooleanIntFromString(String string) {
		return ParseUtils.getBooleanIntFromString(string);
		
	}

	/**
	 * The return types differ across the boolean helpers: this overload, getBooleanIntFromString
	 * and getBooleanOptionToInt yield an int, while getBooleanOption(Element, boolean) and
	 * getBooleanChildValue yield a boolean with a caller-supplied default.
	 */
	public static int getBooleanOption(Attribute attr) {
		return ParseUtils.getBooleanOption(attr);		
	}

	public static boolean getBooleanOption(Element element, boolean defaultValue) {
		return ParseUtils.getBooleanOption(element, defaultValue);
		
	}

	public static int getBooleanOptionToInt(Element element) {
		return ParseUtils.getBooleanOptionToInt(element);
		
	}
	
	public static Element getChild(Element parent, String child) {
		return QueryContentUtils.getChild(parent, child);
	}

	public static Element getChildIgnoreNamespace(Element parent, String nameIgnoreNs) {
		return QueryContentUtils.getChildIgnoreNamespace(parent, nameIgnoreNs);
		
	}

	public static Element getChildOfPath(Element parent, String[] path) {		
		return QueryContentUtils.getChildOfPath(parent, path);
	}

	public static List<Element> getChildren(Element parent) {
		return QueryContentUtils.getChildren(parent);
	}

	public static List<Element> getChildrenOfPath(Element parent, String[] path) {
		return QueryContentUtils.getChildrenOfPath(parent, path);
	}

	public static List<Element> getChildrenUseNamespace(Element parent, String child) {
		return QueryContentUtils.getChildrenUseNamespace(parent, child);
		
	}

	public static String getChildValue(Element parent, String name) {
		return ContentUtils.getChildValue(parent, name);		
	}

	public static Element getChildWithAttrValue(Element parent, String child, String attrName, String attrValue) {
		return QueryContentUtils.getChildWithAttrValue(parent, child, attrName, attrValue);
		
	}

	public static Element getChildWithAttrValueDoCreate(Element parent, String child, String attrName, String attrValue) {		
		return QueryContentUtils.getChildWithAttrValueDoCreate(parent, child, attrName, attrValue);
	}

	public static Element getChildWithChildValue(Element parent, String child, String bagChild, String valueToFind) {
		return QueryContentUtils.getChildWithChildValue(parent, child, bagChild, valueToFind);
	}

	/**
	 * Of the file loaders here only getDocumentThrowsException declares JDOMException and
	 * IOException; getDocumentMustExist, getDocumentFromResource and the two UTF8 variants declare
	 * no checked exceptions, so a caller learns of a failed read only through what those helpers
	 * return or through unchecked exceptions.
	 */
	public static Document getDocumentMustExist(File file) {
		return XmlFileUtils.getDocumentMustExist(file);
	}

	public static Document getDocumentFromResource(Class<?> referenceClass, String name) {
		return XmlFileUtils.getDocumentFromResource(referenceClass, name);
	}

	public static Document getDocumentThrowsException(File file) throws JDOMException, IOException {
		return XmlFileUtils.getDocumentThrowsException(file);
		
	}

	public static Document getDocumentUTF8(File file, String defaultRoot) {
		return XmlFileUtils.getDocumentUTF8(file, defaultRoot);
	}

	public static Document getDocumentUTF8FailSave(File file, String defaultRoot) {
		return XmlFileUtils.getDocumentUTF8FailSave(file, defaultRoot);
	}

	public static String getDocumentAsText(Document document, String encoding, String idenString) {
		// Builds a new outputter on every call from the application line separator, the given
		// encoding and the indent string, then renders the whole document into one String;
		// Global.appSpecific is dereferenced here, so it must be non-null when this runs.
		return IOUtils.getXmlOutputter(Global.appSpecific.getLineSeparator(), encoding, idenString).outputString(document);
	}

	public static Element getElement(Element root, PathSteps ps, boolean zeroBased) {
		return QueryContentUtils.getElement(root, ps, zeroBased);		
	}

	public static Element getElementOrCreate(Element parent, String child) {
		return QueryContentUtils.getElementOrCreate(parent, child);		
	}

	public static Element getElementOrCreatePath(Element parent, String[] path) {
		return QueryContentUtils.getElementOrCreatePath(parent, path);
	}

	/**
	 * Only the first text child is used.
	 */
	public static Text getFirstText(Element e) {
		return ContentUtils.getFirstText(e);
	}

	/**
	 * Recursively adds all lines!
	 */
	public static String getFullText(Content content) {
		return QueryContentUtils.getFullText(content);		
	}

	public static int getIntValue(Element parent, String name) {
		return MiscUtils.getIntValue(parent, name);
	}

	public static List<String> getLines(String longText) {
		return Utils.getLines(longText);
	}

	public static String getName(Attribute attr) {
		return AttributeUtils.getName(attr);		
	}

	public static Namespace getNamespace(Element element, String namespacPrefix) {
		return NamespaceUtils.getNamespace(element, namespacPrefix);
				
	}

	/**
	 * Returns a pair of element, namespace found. Mainly to find where it is declared.
	 */
	public static Pair<Element, Namespace> getNamespaceRecursive(Element mightHaveNamespace, String namespace) {
		return NamespaceUtils.getNamespaceRecursive(mightHaveNamespace, namespace);
		
	}

	public static Namespace getNamespaceDeclaration(Element element, String namespacPrefix) {
		return NamespaceUtils.getNamespaceDeclaration(element, namespacPrefix);
		
	}

	public static ArrayList<Namespace> getNamespaceDeclarations(Element element) {
		return NamespaceUtils.getNamespaceDeclarations(element);
		
	}

	/**
	 * Checks only additional namespaces no default ones.
	 */
	public static Namespace getNamespaceDeclIncludeParents(Element element, String namespaceOriginal) {

		return NamespaceUtils.getNamespaceDeclIncludeParents(element, namespaceOriginal);
				
	}

	public static Namespace getNamespaceIncludeParents(Element element, String namespaceOriginal) {
		return NamespaceUtils.getNamespaceIncludeParents(element, namespaceOriginal);
		
	}

	public static String getNamespaceString(Element e) {
		return NamespaceUtils.getNamespaceString(e);
	}

	public static String getNameWithNamespace(Attribute attr) {
		return AttributeUtils.getNameWithNamespace(attr);
		
	}

	public static String getNameWithNamespace(Attribute attr, Content parentHopefully) {
		return MiscUtils.getNameWithNamespace(attr, parentHopefully);		
	}

	public static String getNameWithNamespace(Content newNodeUncommitted) {
		return ContentUtils.getNameWithNamespace(newNodeUncommitted);
	}

	public static Pair<String, String> getNameWithNamespaceAndValue(Attribute attribute) {
		return AttributeUtils.getNameWithNamespaceAndValue(attribute);
	}

	/**
	 * Returns e.g. for elements the text of a first text child.
	 */
	public static Pair<String, String> getNameWithNamespaceAndValue(Content nodeNotYetInserted) {
		return ContentUtils.getNameWithNamespaceAndValue(nodeNotYetInserted);
		
	}

	/**
	 * Either the element's name or the attribute or the content's name.
	 */
	public static String getNameWithoutNamespace(Content content) {
		return ContentUtils.getNameWithoutNamespace(content);
	}

	/**
	 * Can be null.
	 */
	public static Content getNextSibling(Content node) {
		return SiblingUtils.getNextSibling(node);
	}

	/**
	 * Can be null.
	 */
	public static Content getPreviousSibling(Content node) {
		return SiblingUtils.getPreviousSibling(node);
	}

	public static String getNodeName(Attribute attr) {
		return AttributeUtils.getNodeName(attr);
		
	}

	/**
	 * Returns for a given object the node type (element, attribute, text, cdata).
	 */
	public static NODE_TYPE getNodeType(Content node) {
		// The overload is picked at compile time from the argument's static type: a Content goes
		// to the node-classifying version, an int to the code-number version below.
		return TypeUtils.getNodeType(node);
	}

	public static NODE_TYPE getNodeType(int nodeTypeValue) {
		return TypeUtils.getNodeType(nodeTypeValue);
	}

	public static NODE_TYPE getNodeTypeFromString(String nodeType) {
		return TypeUtils.getNodeTypeFromString(nodeType);
		
	}

	public static String getNodeTypeString(NODE_TYPE nodeType) {
		return TypeUtils.getNodeTypeString(nodeType);
		
	}

	public static Element getParent(Content content) {
		return QueryContentUtils.getParent(content);
	}

	public static Element getRootElement(Content content) {
		return QueryContentUtils.getRootElement(content);
		
	}

	public static Element getRootElement(Element elementOnError) {
		// Java picks this overload whenever the argument's static type is Element; an Element held
		// in a Content variable reaches the Content overload above instead, so the two paths may
		// end in different QueryContentUtils overloads.
		return QueryContentUtils.getRootElement(elementOnError);
		
	}
	
	public static List<Content> getSiblingsUseNamespace(Element parent, NODE_TYPE nodeType, String attrName) {
		return SiblingUtils.getSiblingsUseNamespace(parent, nodeType, attrName);
	}

	public static Pair<Integer, Integer> getStringRangeAttribute(PathSteps path, String xmlText, Attribute searchFor, boolean name) {
		return MiscUtils.getStringRangeAttribute(path, xmlText, searchFor, name);
		
	}

	public static Pair<Integer, Integer> getStringRangeElement(PathSteps path, String xmlText) {
		// The two-argument form forwards to MiscUtils' own two-argument overload instead of fixing
		// hasName here, so the default for hasName lives in MiscUtils.
		return MiscUtils.getStringRangeElement(path, xmlText);		
	}

	public static Pair<Integer, Integer> getStringRangeElement(PathSteps path, String xmlText, boolean hasName) {	
		return MiscUtils.getStringRangeElement(path, xmlText, hasName);				
	}

	/**
	 * @return A document or null and a reason why doc was not created.
	 */
	public static Pair<String, Document> getTextAsDocument(String text) {
		return XmlFileUtils.getTextAsDocument(text);
	}

	public static String getValue(Attribute attr) {
		return AttributeUtils.getValue(attr);
	}

	public static String getValue(Attribute attribute, Content addedNode) {
		return MiscUtils.getValue(attribute, addedNode);
	}

	/**
	 * For a node returns its value or its child's value.
	 */
	public static String getValueOrFirstChild(Content node) {
		return ContentUtils.getValueOrFirstChild(node);
	}

	/**
	 * Orders attributes and contents by the position of their names in the order list; unknown names go last.
	 */
	public static class AttributeContentComparator implements Comparator<Object> {

		/**
		 * Stored by reference, not copied, so later changes to the caller's list change the
		 * ordering; entries must equal, by equals, the names that
		 * AttributeUtils.getNameWithNamespace and ContentUtils.getNameWithNamespace return.
		 */
		List<String> orderList;

		public AttributeContentComparator(List<String> list) {
			orderList = list;
		}

		@Override
		public int compare(Object attr1, Object attr2) {

			// Both names start empty so that an object which is neither an attribute nor content
			// still has a String to look up and compare never passes null to indexOf.
			String first = "";
			String second = "";
			
			// The raw Object parameters let one comparator sort a mixed list of Attribute and
			// Content; TypeUtils decides which cast applies to each side.
			if(TypeUtils.isAttribute(attr1)) {
				first = AttributeUtils.getNameWithNamespace( (Attribute)attr1 );
			} else if (TypeUtils.isContent(attr1)) {
				first = ContentUtils.getNameWithNamespace( (Content)attr1);					
			}
			
			if(TypeUtils.isAttribute(attr2)) {
				second =AttributeUtils.getNameWithNamespace(  (Attribute)attr2 );
			} else if (TypeUtils.isContent(attr2)) {
				second = ContentUtils.getNameWithNamespace( (Content)attr2);					
			}
			
			// indexOf is a linear scan using equals, so each comparison costs time in proportion
			// to the order list's length, and for a name listed twice the first position wins.
			Integer index1 = orderList.indexOf(first);
			Integer index2 = orderList.indexOf(second);

			// Mapping a missing name to Integer.MAX_VALUE instead of keeping -1 is what puts
			// unknown names after every listed one; two unknown names compare equal, so a stable
			// sort such as List.sort keeps their original relative order.
			if (index1 == -1) {
				index1 = Integer.MAX_VALUE;
			}
			if (index2 == -1) {
				index2 = Integer.MAX_VALUE;
			}
			
			// compareTo is used instead of subtraction, which would overflow when one side is
			// Integer.MAX_VALUE; for example, with order list [id, name], an attribute whose name
			// is name gets index 1, an unlisted element gets MAX_VALUE, and the result is
			// negative, so the attribute sorts first.
			return index1.compareTo(index2);
		}

	}

	public static String getNodeText(Content node, boolean mayHaveRealNewlines, boolean trimmed, String lineSeparator) {
		return ContentUtils.getNodeText(node, mayHaveRealNewlines, trimmed, lineSeparator);
	}

	public static String getXPathValueDeprecated(Element root, String xPath) {
		return MiscUtils.getXPathValueDeprecated(root, xPath);
	}

	public static boolean hasAttribute(Element node, String name) {
		return AttributeUtils.hasAttribute(node, name);
	}

	public static boolean hasAttributeWithValue(Element node, String name, String value) {
		return AttributeUtils.hasAttributeWithValue(node, name, value);
		
	}
	

	/**
	 * Checks only if has one text or cdata child.
	 */
	public static boolean hasCDataOnly(Element node) {
		return CheckerUtils.hasCDataOnly(node);
	}

	public static boolean hasChildWithValue(Element parent, String child, String value) {
		return ContentUtils.hasChildWithValue(parent, child, value);		
	}

	public static boolean hasContent(Element node) {
		return ContentUtils.hasContent(node);		
	}

	public static boolean hasName(Content child) {
		return ContentUtils.hasName(child);
	}

	public static boolean hasName(NODE_TYPE nodeType) {
		return MiscUtils.hasName(nodeType);
	}

	public static boolean hasNamespaces(Element element) {
		return NamespaceUtils.hasNamespaces(element);				
	}

	public static boolean hasText(Content content) {
		return ContentUtils.hasText(content);
	}

	public static boolean hasTextOnly(Element node) {		
		return CheckerUtils.hasTextOnly(node);
	}

	public static void insertBefore(Content toInsert, Content before) {
		AddContentUtils.insertBefore(toInsert, before);
	}

	public static void insertBeforeUseParent(Content toInsert, Content before, Element parent) {
		AddContentUtils.insertBeforeUseParent(toInsert, before, parent);
	}

	/**
	 * Takes Object rather than Content because an Attribute in JDOM2 is not a Content subtype; the
	 * attribute comparator above relies on this to classify mixed lists.
	 */
	public static boolean isAttribute(Object attr) {
		return TypeUtils.isAttribute(attr);
	}

	public static boolean isCDATA(Content child) {
		return TypeUtils.isCDATA(child);
	}

	public static boolean isComment(Content child) {
		return TypeUtils.isComment(child);
	}

	/**
	 * Returns only true for real content like Element or Text, not Attribute.
	 */
	public static boolean isContent(Object content) {
		return TypeUtils.isContent(content);		
	}

	public static boolean isValidDefaultNamespace(Namespace ns) {
		return NamespaceUtils.isValidDefaultNamespace(ns);
	}
	
	public static boolean isDocType(Content child) {
		return TypeUtils.isDocType(child);
	}

	public static boolean isElement(Content child) {
		return TypeUtils.isElement(child);
	}

	public static boolean isEntityRef(Content child) {
		return TypeUtils.isEntityRef(child);
	}

	public static boolean isPI(Content child) {
		return TypeUtils.isPI(child);
	}

	public static boolean isRealContent(Content content) {
		return ContentUtils.isRealContent(content);
		
	}

	public static boolean isSingleNode(Content node) {
		return CheckerUtils.isSingleNode(node);		
	}

	public static boolean isText(Content child) {
		return TypeUtils.isText(child);
	}

	/**
	 * Checks only if is a text or cdata node.
	 */
	public static boolean isTextOnlyNode(Content child) {
		return CheckerUtils.isTextOnlyNode(child);
	}

	public static boolean isTrue(Attribute attr) {
		return ParseUtils.isTrue(attr);
		
	}

	public static boolean isTrue(Element parent) {
		return ParseUtils.isTrue(parent);
		
	}

	public static boolean isValidNodeName(String candidate) {
		return CheckerUtils.isValidNodeName(candidate);		
	}

	/**
	 * Throws exceptions if file not readable or encoding does not match or file is complete gibberish.
	 */
	public static DocumentComplete openFile(File file, String encoding) throws Exception {
		// Unlike readFile below, the caller names the encoding here; both hand back the
		// DocumentComplete built by IOUtils and declare the broad Exception.
		return IOUtils.openFile(file, encoding);		
	}

	/**
	 * Declares the broad Exception alongside EncodingNotSupportedException, so callers must handle
	 * Exception anyway; catching the encoding exception first lets it be handled separately.
	 */
	public static DocumentComplete readFile(File file) throws Exception, EncodingNotSupportedException {
		return IOUtils.readFile(file);		
	}

	public static boolean parentHasNamespace(Element e, String namespaceName, String uri) {
		return NamespaceUtils.parentHasNamespace(e, namespaceName, uri);
		
	}

	public static boolean parentHasNamespaceDecl(Element e, String namespaceName, String uri) {
		return NamespaceUtils.parentHasNamespaceDecl(e, namespaceName, uri);
		
	}

	public static boolean hasNamespaceDecl(Element e, String namespaceName, String uri) {
		return NamespaceUtils.hasNamespaceDecl(e, namespaceName, uri);		
	}

	public static void prepareSAXBuilder(SAXBuilder sax) {
		// Returns nothing, so any effect lands on the builder passed in; call it before that
		// builder parses anything.
		IOUtils.prepareSAXBuilder(sax);		
	}

	public static void removeAttribute(Attribute attr) {
		AttributeUtils.removeAttribute(attr);
		
	}

	public static void removeAttribute(Element destElement, String attrName) {
		AttributeUtils.removeAttribute(destElement, attrName);
		
	}
	
	public static void removeContent(Content child) {
		ContentUtils.removeContent(child);
	}

	public static void removeNamespaceDeclaration(Element current, Namespace namespace) {		
		NamespaceUtils.removeNamespaceDeclaration(current, namespace);
	}

	public static void removeNamespaceDecRecursive(Element el, String value, List<Element> elList) {

		NamespaceUtils.removeNamespaceDecRecursive(el, value, elList);
				
	}

	public static void renameAttributes1(Element e) {
		
		NamespaceUtils.renameAttributes1(e);
	}

	public static void renameAttributes2(Element e) {
		
		NamespaceUtils.renameAttributes2(e);
	}


	public static Attribute setAttribute(Element parent, String nodeName, String value) throws MissingNamespaceException {
		// This is the only setter here declaring MissingNamespaceException, which passes through
		// from AttributeUtils unchanged.
		return AttributeUtils.setAttribute(parent, nodeName, value);
		
	}

	public static boolean setContentNameAndNamespace(Content content, String fullNameNew) {
		// Both this and setContentNamespace report their outcome as a boolean from the helper
		// rather than through a declared exception, so callers should check the returned value.
		return ChangeContentUtils.setContentNameAndNamespace(content, fullNameNew);
		
	}

	public static boolean setContentNamespace(Content createdElement, String nameWithNamespace) {
		return NamespaceUtils.setContentNamespace(createdElement, nameWithNamespace);		
	}

	/**
	 * If namespaceToSet is null, then namespace to remove does not have to exist.
	 */
	public static void setDefaultNamespaceIfNotSet(Element changedElement, Namespace namespaceToSet, String uri) {
		NamespaceUtils.setDefaultNamespaceIfNotSet(changedElement, namespaceToSet, uri);
		
	}

	public static void setDefaultNamespaceIfSet(Element parent, Namespace namespaceToSet, String uri) {
		NamespaceUtils.setDefaultNamespaceIfSet(parent, namespaceToSet, uri);
		
	}

	public static void setName(Attribute attr, String newName) {
		AttributeUtils.setName(attr, newName);
		
	}

	/**
	 * Recursion, child elements and leaves the namespace prefixes if they were not default.
	 */
	public static void setNewDefaultNamespace(Element destElementUntilNoChildrenLeft, Namespace destinatonNsToSet, String uri) {
				
		NamespaceUtils.setNewDefaultNamespace(destElementUntilNoChildrenLeft, destinatonNsToSet, uri);
	}

	/**
	 * Creates a new content node and replaces an existing one.
	 * Also sets a new namespace.
	 */
	public static Content setNodeType(Content oldNode, NODE_TYPE nodeType, String value, String newName) {
		return TypeUtils.setNodeType(oldNode, nodeType, value, newName);
		
	}

	public static void setOrCreateElement(Element renamedAttributeElement, String nsNew, String nameValue) {
		AddContentUtils.setOrCreateElement(renamedAttributeElement, nsNew, nameValue);
		
	}

	public static void setValue(Attribute attr, String newValue) {
		AttributeUtils.setValue(attr, newValue);
		
	}

	public static void setValue(Content addedNode, String newValue) {
		// Overload resolution by static type decides the route: an Attribute value goes through
		// AttributeUtils above, any Content through ChangeContentUtils.
		ChangeContentUtils.setValue(addedNode, newValue);
	}

	public static Pair<String, Document> tryToParseText(String xmlTextWhole, Element hint) {
		// Returns the same String and Document pair shape as getTextAsDocument, but also passes an
		// Element hint through to XmlFileUtils.
		return XmlFileUtils.tryToParseText(xmlTextWhole, hint);
	}

	public static void writeToFile(Document document, File file, String encoding) throws FileNotFoundException, IOException {
		// Checked FileNotFoundException and IOException from IOUtils pass straight through to the
		// caller, and the encoding is handed on unchanged.
		IOUtils.writeToFile(document, file, encoding);
		
	}

	/**
	 * Orders contents of the same parent by their index; anything else compares as equal.
	 */
	public static class ContentComparator implements Comparator<Content> {

		@Override
		public int compare(Content content1, Content content2) {
	
			
			// Both parents are read first; a detached node has a null parent and compares as 0
			// against anything instead of causing an exception.
			Parent parent1 = content1.getParent();
			Parent parent2 = content2.getParent();
			if(parent1 == null || parent2 == null){
				return 0;
			}
			// Contents under different parents also compare as 0, so only siblings get a real
			// order from this comparator.
			if (!parent1.equals(parent2)) {
				return 0;
			}

			// Positions come from the parent's full content list, so text, comments and other
			// content between elements count too; for example, an element at index 2 and a comment
			// at index 5 give a negative result, putting the element first.
			int index1 = content1.getParent().indexOf(content1);
			int index2 = content2.getParent().indexOf(content2);

			// Guards the case where indexOf does not find the node; without it a -1 would sort
			// that node before index 0.
			if (index1 == -1 || index2 == -1) {
				return 0;
			}
			
			// The indices are non-negative at this point, so compareTo simply returns the sign of
			// index1 against index2.
			return Integer.valueOf(index1).compareTo(index2);
	
		}

	
	}

}
