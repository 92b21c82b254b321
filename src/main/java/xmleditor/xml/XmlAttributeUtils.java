package xmleditor.xml;

import com.obtavio.misc.Pair;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.NamespaceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Namespace;

import xmleditor.constant.EditorConstants;
import xmleditor.file.ObjectMaster;
import xmleditor.misc.Config;
import xmleditor.tree.FileTreeNode;

/**
 * Attribute and namespace-declaration helpers that work on the JDOM element behind a tree node.
 */
public class XmlAttributeUtils
{

	public static Attribute getAttribute(FileTreeNode treeNode, String fullName)
	{
		// Casts without a check, so the tree node must wrap an Element or a ClassCastException is
		// thrown.
		return XmlUtilsCommon.getAttribute((Element) treeNode.getNode(), fullName);
	}


	/**
	 * Returns all valid attributes of the tree node
	 *
	 * @param treeNode is the node in which to look for attributes.
	 * @return the list of attributes found.
	 */
	public static ArrayList<Attribute> getValidAttributes(FileTreeNode treeNode, ObjectMaster om)
	{
		ArrayList<Attribute> attributesFound = new ArrayList<>();
		// A null node yields an empty list, never null; the om argument is not consulted.
		if (treeNode == null) return attributesFound;

		Element element = (Element) treeNode.getNode();
		// Copies into a new list so callers can change the result without touching the element's
		// live attribute list.
		attributesFound.addAll(element.getAttributes());
		return attributesFound;
	}

	/**
	 * This method returns only the attributes of the element as name/value pairs. If a comparator is given, the list is sorted with it.
	 */
	public static List<Pair<String, String>> getAttributesOnly(Element element, Pair.PairComparator pairComparator)
	{
		List<Pair<String, String>> resultArr = new ArrayList<Pair<String, String>>();
		List<Attribute> attributes = element.getAttributes();
		for (Attribute attribute : attributes)

		{
			// Names come with their namespace prefix, so a sort by name groups prefixed attributes
			// together.
			resultArr.add(new Pair<String, String>(XmlUtilsCommon.getNodeName(attribute), attribute.getValue()));
		}

		if (pairComparator != null) Collections.sort(resultArr, pairComparator);
		return resultArr;
	}

	/**
	 * This method returns the namespace declarations and attributes of the element as name/value pairs. If a comparator is given, the list is sorted
	 * with it.
	 */
	public static List<Pair<String, String>> getNamespacesAndAttributes(Element element, Pair.PairComparator pairComparator)
	{
		ArrayList<Pair<String, String>> resultArr = new ArrayList<Pair<String, String>>();
		List<Namespace> namespaceDecl = element.getAdditionalNamespaces();

		Namespace elementNs = element.getNamespace();
		if (elementNs != null)
		{
			// The element's own namespace is listed only where it is introduced; if the parent
			// already declares the same prefix and URI it is not repeated here.
			boolean parentHasNamespaceDecl = EditorXmlUtils.parentHasNamespaceDecl(element, elementNs.getPrefix(), elementNs.getURI());
			// An empty URI means no namespace, so no xmlns entry is produced for it.
			if (!parentHasNamespaceDecl && elementNs.getURI().length() > 0)
			{
				if (elementNs.getPrefix().length() == 0)
				{
					resultArr.add(new Pair<String, String>("xmlns", elementNs.getURI()));
				}
				else
				{
					resultArr.add(new Pair<String, String>("xmlns:" + elementNs.getPrefix(), elementNs.getURI()));
				}
			}
		}


		// Additional declarations follow; a prefixed one that matches the element's own namespace
		// pair is skipped as a duplicate, while default declarations are added without that check.
		for (Namespace namespace : namespaceDecl)
		{
			if (namespace.getPrefix().length() == 0)
			{
				resultArr.add(new Pair<String, String>("xmlns", namespace.getURI()));
			}
			else
			{
				Pair pair = new Pair<String, String>("xmlns:" + namespace.getPrefix(), namespace.getURI());
				if (!resultArr.contains(pair)) resultArr.add(pair);
			}
		}

		// now add the real attributes
		resultArr.addAll(getAttributesOnly(element, pairComparator));

		// Sorts again over the whole list so that xmlns entries and attributes are ordered
		// together, not as two separately sorted runs.
		if (pairComparator != null) Collections.sort(resultArr, pairComparator);
		return resultArr;
	}

	/**
	 * Returns true if the code string corresponds to an attribute
	 *
	 * @param text is the text to check
	 * @return true if the code string corresponds to an attribute
	 */
	public static boolean isAttributeCode(String text)
	{
		// Is it an attribute ?
		if (text.indexOf("=") == -1) return false; // Not an attribute
		// Any text containing '=' counts as attribute code, e.g. "a=b" is true and "ab" is false.
		return true;
	}

	/**
	 * Returns a formatted string for displaying all the attributes and their values for the given tree node.
	 *
	 * @param treeNode is the tree node for which to get the text representation of its attributes.
	 * @return the formatted string which contains a list of attributes and their values.
	 */
	public static String getAttributesAsText(FileTreeNode treeNode)
	{
		StringBuilder sb = new StringBuilder();

		if (!XmlTypeUtils.isElement(treeNode)) return sb.toString();

		Element element = (Element) treeNode.getNode();

		List<Attribute> attribs = element.getAttributes();
		// Example output for two attributes: id="1", ns:type="x".
		if (attribs == null) return sb.toString();

		int i = 0;
		for (Attribute attribute : attribs)
		{
			if (i != 0) sb.append(", ");
			String value = XmlUtilsCommon.getValue(attribute);
			sb.append(XmlUtilsCommon.getNodeName(attribute)).append("=\"").append(value).append("\"");

			i++;
		}
		return sb.toString();
	}


	/**
	 * Check if any attribute uses the namespace given as parameter.
	 *
	 * @param element   the element to check for the namespace definition.
	 * @param namespace contains the namespace definition to use in the search for the namespace.
	 * @return true if the given namespace definition is used by an attribute, default namespaces are ignored
	 */
	public static boolean attributeUsesNamespace(Element element, Namespace namespace)
	{
		List<Attribute> attributes = element.getAttributes();
		String prefix = namespace.getPrefix();
		String uri = namespace.getURI();

		// Default namespaces are never matched, since unprefixed attributes do not take the
		// default namespace.
		if (NamespaceUtils.isDefaultNamespace(namespace)) return false;

		// Both prefix and URI must match; the same URI under another prefix does not count.
		for (Attribute attribute : attributes)
		{
			Namespace attrNs = attribute.getNamespace();
			if (attrNs == null) continue;

			boolean equalsPrefix = attrNs.getPrefix().equals(prefix);
			boolean equalsUri = attrNs.getURI().equals(uri);

			if (equalsPrefix && equalsUri) return true;
		}

		// Attention recursion
		List<Element> children = element.getChildren();
		// Searches the whole subtree depth-first and stops at the first hit; a very deep document
		// can overflow the stack.
		for (Element child : children)
		{
			boolean found = attributeUsesNamespace(child, namespace);
			if (found) return true;
		}

		return false;

	}


	public static Pair.PairComparator createAttributesPairComparator()
	{
		Pair.PairComparator pairComparator = null;

		boolean sortAsc = Config.getBooleanProperty("ATTR_SORT_ASC", true);
		// The default criterion SORT_MODE_99 matches none of the branches below, so unless
		// configured otherwise this returns null and callers leave the order unsorted.
		String sortCriteria = Config.properties.getProperty("ATTR_SORT_CRITERIA", EditorConstants.SORT_MODE_99);

		if (sortCriteria.equals(EditorConstants.SORT_MODE_0)) pairComparator = new Pair.PairComparator(true, true, sortAsc);
		else if (sortCriteria.equals(EditorConstants.SORT_MODE_1)) pairComparator = new Pair.PairComparator(false, true, sortAsc);
		else if (sortCriteria.equals(EditorConstants.SORT_MODE_2)) pairComparator = new Pair.PairComparator(true, false, sortAsc);
		else if (sortCriteria.equals(EditorConstants.SORT_MODE_3)) pairComparator = new Pair.PairComparator(false, false, sortAsc);
		return pairComparator;
	}

}
