/*
 * Validates names typed for XML elements and attributes. verfiyNodeName checks syntax and returns
 * a localised error or null. verifyNodeNameTextField adds namespace resolution against an element
 * and reports failures in the field's tooltip. hasAttrNeighbour detects a clashing attribute name.
 */
package xmleditor.misc;

import com.obtavio.misc.BooleanModel;
import com.obtavio.misc.Pair;
import com.obtavio.xml.exception.MissingNamespaceException;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Namespace;

import xmleditor.controls.TextFieldWrapper;
import xmleditor.lang.L;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.EditorXmlUtils;

public class InputChecks {

	/**
	 * The checks run in order and the first failure wins. ' a' fails as INVALID_CHARACTERS, 'p:'
	 * fails as NS_OR_NAME_MISSING, and 'a:b:c' splits into three parts and fails as
	 * TO_MANY_COLONS.
	 */
	public static String verfiyNodeName(String name, boolean isAttribute) {

		if (name == null || name.length() == 0) {
			return L.get("ZERO_LENGTH");
		}
		else {

			if (name.startsWith(":") || name.endsWith(":")) {
				return L.get("NS_OR_NAME_MISSING");
			}
			else {
				// more than 1 colon
				if (name.split(":").length > 2) {
					return L.get("TO_MANY_COLONS");
				}

				// xmlns is not a valid node name
				if (name.equals("xmlns")) {
					return L.get("INVALID_NAME_XMLNS");
				}

				if (name.contains("\t") || name.contains(" ")) {
					return L.get("INVALID_CHARACTERS");
				}

				if (!EditorXmlUtils.isValidNodeName(name)) {
					return L.get("INVALID_FORMAT");
				}

				if (isAttribute) { // For Attributes only
					if (name.contains("=")) {
						return L.get("NAME_CONTAINS_EQUALS");
					}
				}
			}
		}
		return null;
	}

	public static boolean verifyNodeNameTextField(Element elementOrParent, TextFieldWrapper field, boolean isTextCommentCData, BooleanModel nameVerified, boolean isAttribute) {

		if (isTextCommentCData) {
			field.setToolTipText(null);
			return true;
		}

		String fullName = field.getText();

		// The shared BooleanModel lets callers that loop over many nodes run the syntax check only
		// once, while later calls go straight to the namespace lookup.
		if (nameVerified.isNo()) {
			String error = verfiyNodeName(fullName, isAttribute);
			if (error != null) {
				field.setToolTipText(L.get("INVALID") + ": " + error);
				return false;
			}
			nameVerified.setTrue();
		}

		if (elementOrParent != null) {
			Pair<String, Namespace> found;
			try {
				found = EditorXmlUtils.findNameAndNamespace(elementOrParent, fullName);
			}
			catch (MissingNamespaceException e) {
				// An unresolvable prefix fails here without touching the tooltip.
				return false;
			}
			if (found.getSecond() == null && !fullName.startsWith("xml:")) {
				// names with the "xml" prefix like xml:lang="en" are always accepted
				field.setToolTipText(L.get("INVALID") + ": " + L.get("NS_NOT_EXISTING"));
				return false;
			}
		}

		field.setToolTipText(null);
		return true;
	}

	public static boolean hasAttrNeighbour(FileTreeNode treeNode, String text, Attribute attribute) {

		// true if another attribute with this name already exists on the element
		Attribute attrExisting = EditorXmlUtils.getAttribute((Element) treeNode.getNode(), text);
		// The comparison with the attribute being edited lets an attribute keep its own name
		// without being reported as a clash.
		if (attrExisting != null && !attrExisting.equals(attribute)) {
			return true;
		}
		return false;
	}
}
