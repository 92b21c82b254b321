/*
 * Links JavaFX text inputs to edits of the XML tree, and each public method wraps its controls and
 * forwards to a private overload. Name edits are checked against every selected node through
 * InputChecks, and a failed check sets the error CSS class and a tooltip. A name is renamed
 * through the ObjectMaster's FileTreeManager only when the check passes. Text and value edits are
 * written directly, after forbidden sequences are cleaned up. Each edit reads the caret first and
 * puts it back afterwards.
 */
package xmleditor.misc;

import com.obtavio.misc.BooleanModel;
import com.obtavio.misc.EqualsUtil;
import com.obtavio.misc.ValueUtil;

import java.util.Arrays;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;

import xmleditor.controls.ButtonWrapper;
import xmleditor.controls.TextFieldWrapper;
import xmleditor.dialogs.Message;
import xmleditor.file.ObjectMaster;
import xmleditor.files.Shoutcast;
import xmleditor.lang.L;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlNameUtils;
import xmleditor.xml.XmlTextUtils;
import xmleditor.xml.XmlTypeUtils;

public class HighLevelUtils {

	/**
	 * CSS class added to a field whose content fails validation and removed once it passes.
	 */
	public static final String CSS_FIELD_WITH_ERROR = "field_with_error";

	public static boolean updateTextFieldBackground(TextInputControl textField, List<FileTreeNode> treeNodes) {

		return updateTextFieldBackground(TextFieldWrapper.get(textField), treeNodes);
	}

	/**
	 * Returns true only if the text is valid for every node, and stops at the first failure. One
	 * BooleanModel is shared by the whole loop, so the syntax check runs at most once while the
	 * namespace lookup still runs per node.
	 */
	private static boolean updateTextFieldBackground(TextFieldWrapper textField, List<FileTreeNode> treeNodes) {

		// check that the entered name is valid for all nodes
		boolean allOk = true;
		BooleanModel nameVerified = new BooleanModel();
		for (FileTreeNode treeNode : treeNodes) {
			boolean ok;
			if (XmlTypeUtils.isElement(treeNode)) {
				ok = InputChecks.verifyNodeNameTextField((Element) treeNode.getNode(), textField, false, nameVerified, false);
			}
			else {
				boolean isTextCommentCData = false;
				if (XmlTypeUtils.isText(treeNode) || XmlTypeUtils.isComment(treeNode) || XmlTypeUtils.isCDATA(treeNode)) {
					isTextCommentCData = true;
				}
				// Text, comment and CDATA nodes carry no name, so the field is disabled and the
				// check passes them without looking at the text.
				if (isTextCommentCData) {
					textField.setEnabled(false);
				}
				// Other non-element nodes are checked against their parent element's namespaces.
				ok = InputChecks.verifyNodeNameTextField(treeNode.getNodeParent(), textField, isTextCommentCData, nameVerified, false);
			}
			if (!ok) {
				allOk = false;
				break;
			}
		}

		// update background of the text field element
		boolean enabled = textField.isEnabled();
		textField.setEnabled(enabled);
		// An empty field is never marked red even when it is invalid, and then only the tooltip
		// set by the check shows the problem.
		if (!allOk && ValueUtil.isValue(textField.getText())) {
			textField.setCss(CSS_FIELD_WITH_ERROR);
		}
		else {
			textField.removeCss(CSS_FIELD_WITH_ERROR);
		}
		return allOk;
	}

	public static void updateTextFieldValue(TextInputControl textField, Button jButtonEditText, List<FileTreeNode> treeNodes) {

		updateTextFieldValue(TextFieldWrapper.get(textField), ButtonWrapper.get(jButtonEditText), treeNodes);
	}

	/**
	 * Disables the field, and the button when one is given, if nothing is selected or if any
	 * selected node is an entity reference.
	 */
	private static void updateTextFieldValue(TextFieldWrapper textField, ButtonWrapper jButtonEditText, List<FileTreeNode> treeNodes) {

		boolean allOk = true;
		for (FileTreeNode treeNode : treeNodes) {
			if (XmlTypeUtils.isEntityRef(treeNode)) {
				allOk = false;
				break;
			}
		}

		// never editable for no selection
		if (treeNodes.isEmpty()) {
			allOk = false;
		}

		// visualize that it cannot be changed
		textField.setEnabled(allOk);
		if (jButtonEditText != null) {
			jButtonEditText.setEnabled(allOk);
		}
	}

	public static void changeNodeName(ObjectMaster om, TextField textField, List<FileTreeNode> treeNodes) {

		changeNodeName(om, TextFieldWrapper.get(textField), treeNodes);
	}

	private static void changeNodeName(ObjectMaster om, TextFieldWrapper textField, List<FileTreeNode> treeNodes) {

		if (treeNodes.isEmpty()) {
			return;
		}
		boolean allOk = updateTextFieldBackground(textField, treeNodes);

		// The caret is read before renaming so it can be put back afterwards.
		int caretPos = textField.getCaretPosition();

		if (allOk) {
			// Selection-change reporting is switched off during the loop, then switched back on
			// and fired once after the tree GUI has been updated.
			Shoutcast.setTreeNodeSelectedChangedON(false);
			for (int i = 0; i < treeNodes.size(); i++) {
				if (!XmlNameUtils.getNodeName(treeNodes.get(i).getNode()).equals(textField.getText())) {
					om.getFileTreeManager().renameNode(treeNodes.get(i), textField.getText(), false);
				}
			}
			om.getFileTreeManager().updateGuiAfterTreeChange();
			Shoutcast.setTreeNodeSelectedChangedON(true);
			Shoutcast.reportTreeNodeSelectedChanged(om);

			// Restores the caret only while it lies strictly inside the text: for 'abc' with the
			// caret at 3, 3 is not less than 3, so it is not restored.
			if (textField.getText().length() > caretPos) {
				textField.setCaretPosition(caretPos);
			}
		}
	}

	public static void changeAttrName(ObjectMaster om, Attribute attribute, TextField jTextField, FileTreeNode treeNode) {

		changeAttrName(om, attribute, TextFieldWrapper.get(jTextField), treeNode);
	}

	/**
	 * Validates the single node as a one-element list, and renames only when there is no error and
	 * the name has actually changed.
	 */
	private static void changeAttrName(ObjectMaster om, Attribute attribute, TextFieldWrapper jTextField, FileTreeNode treeNode) {

		boolean hasError = updateAttrTextField(Arrays.asList(treeNode), attribute, jTextField);

		int caretPos = jTextField.getCaretPosition();

		if (!hasError) {
			if (!EditorXmlUtils.getNodeName(attribute).equals(jTextField.getText())) {
				om.getFileTreeManager().renameAttribute(treeNode, attribute, jTextField.getText(), true);
			}
			if (jTextField.getText().length() > caretPos) {
				jTextField.setCaretPosition(caretPos);
			}
		}
	}

	/**
	 * Returns true when the text is unusable as an attribute name on any node. The clash with
	 * another attribute is checked first, and the name and namespace check runs only if there is
	 * no clash. The loop stops at the first failing node.
	 */
	public static boolean updateAttrTextField(List<FileTreeNode> treeNodes, Attribute attribute, TextFieldWrapper field) {

		String tooltip = null;
		field.setToolTipText(null);

		BooleanModel nameVerified = new BooleanModel();
		boolean hasError = false;
		for (FileTreeNode treeNode : treeNodes) {
			boolean hasErrorNode = InputChecks.hasAttrNeighbour(treeNode, field.getText(), attribute);
			if (hasErrorNode) {
				tooltip = L.get("INVALID") + ": " + L.get("OTHER_ATTR_EXISTS");
			}

			if (!hasErrorNode) {

				Element parent;
				// For a new attribute the node is cast to Element, so every node passed in must
				// hold an element.
				if (attribute == null) {
					// new attribute
					parent = (Element) treeNode.getNode();
				}
				else {
					// existing attribute
					parent = attribute.getParent();
				}

				hasErrorNode = !InputChecks.verifyNodeNameTextField(parent, field, false, nameVerified, true);
			}
			if (hasErrorNode) {
				hasError = true;
				break;
			}
		}

		// Set after the loop so that a null tooltip written by an earlier node's passing check
		// cannot clear the clash message.
		if (tooltip != null) {
			field.setToolTipText(tooltip);
		}
		if (hasError) {
			if (field.getText().length() > 0) {
				field.setCss(CSS_FIELD_WITH_ERROR);
			}
		}
		else {
			field.removeCss(CSS_FIELD_WITH_ERROR);
		}

		return hasError;
	}

	public static void changeNodesText(ObjectMaster om, TextInputControl jTextField, List<FileTreeNode> treeNodes) {

		changeNodesText(om, TextFieldWrapper.get(jTextField), treeNodes);
	}

	/**
	 * Cleans up the field text for each node's type and writes it to each node whose text differs,
	 * then refreshes the GUI once.
	 */
	private static void changeNodesText(ObjectMaster om, TextFieldWrapper jTextField, List<FileTreeNode> treeNodes) {

		if (treeNodes.isEmpty()) {
			return;
		}

		String text = jTextField.getText();

		int caretPos = jTextField.getCaretPosition();

		for (int i = 0; i < treeNodes.size(); i++) {
			Content node = treeNodes.get(i).getNode();
			// The cleanup carries over from node to node, so later nodes receive the already
			// cleaned text and the field shows it. For example, 'a]]>b' becomes 'a__>b'.
			if (EditorXmlUtils.isCDATA(node) && text.indexOf("]]>") != -1) {
				Message.showWarning(L.get("CDATA_CANNOT_CONTAIN"), L.get("ENTRY_NOT_POSSIBLE"));
				text = text.replaceAll("]]>", "__>");
				jTextField.setText(text);
			}
			if (EditorXmlUtils.isComment(node) && text.indexOf("--") != -1) {
				Message.showWarning(L.get("COMMENT_CANNOT_CONTAIN"), L.get("ENTRY_NOT_POSSIBLE"));
				// Runs of two or more hyphens collapse to one, so 'a---b' becomes 'a-b'.
				text = text.replaceAll("-{2,}", "-");
				jTextField.setText(text);
			}
			if (EditorXmlUtils.isPI(node) && text.indexOf("?>") != -1) {
				Message.showWarning(L.get("PI_CANNOT_CONTAIN"), L.get("ENTRY_NOT_POSSIBLE"));
				// The pattern escapes '?' so the literal '?>' is matched, and 'x?>' becomes 'x_>'.
				text = text.replaceAll("\\?>", "_>");
				jTextField.setText(text);
			}
			String currentText = XmlTextUtils.getNodeText(treeNodes.get(i), false);
			if (EqualsUtil.isDifferent(currentText, text)) {
				om.getFileTreeManager().changeNodeText(treeNodes.get(i), text, false);
			}
		}

		// if the text is not longer than the caret then this would make the position invalid
		if (jTextField.getText().length() > caretPos) {
			jTextField.setCaretPosition(caretPos);
		}

		om.getFileTreeManager().updateGuiAfterTreeChange();
		om.getFileTreeManager().updateGuiAfterChangeForced();

	}

	public static void changeAttrText(ObjectMaster om, Attribute attribute, TextField jTextField, FileTreeNode treeNode) {

		changeAttrText(om, attribute, TextFieldWrapper.get(jTextField), treeNode);
	}

	/**
	 * Writes the value only when it differs from the current one, and no validation is done on
	 * attribute values.
	 */
	private static void changeAttrText(ObjectMaster om, Attribute attribute, TextFieldWrapper jTextField, FileTreeNode treeNode) {

		int caretPos = jTextField.getCaretPosition();

		if (!EditorXmlUtils.getValue(attribute).equals(jTextField.getText())) {
			om.getFileTreeManager().changeAttributeValue(treeNode, attribute, jTextField.getText(), true);
		}

		if (jTextField.getText().length() > caretPos) {
			jTextField.setCaretPosition(caretPos);
		}
	}
}
