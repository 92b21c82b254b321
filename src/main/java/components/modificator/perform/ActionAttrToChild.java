/*
 * Turns a named attribute of an element into a new child element whose name comes from a pattern
 * and whose text comes from the attribute value. Both name and value pass first through the node
 * placeholders and then through the attribute placeholders. The attribute is removed before the
 * child is inserted at the front or at the end, as insertMode selects.
 */
package components.modificator.perform;

import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.xml.misc.XmlUtilsCommon;

import components.modificator.interfaces.ICounterProvider;
import components.modificator.util.ErrorCollector;
import components.modificator.util.ModificatorConstants;
import components.modificator.util.ModificatorXml;

import cp.adapt.INode;
import cp.adapt.ITreeAccess;

import org.jdom2.Attribute;
import org.jdom2.Content;

/**
 * Moves an attribute into a new child element.
 */
public class ActionAttrToChild extends Action {

	public static String MODE_APPEND_TEXT = LCommon.get("APPEND");
	public static String MODE_AT_FRONT_TEXT = LCommon.get("AT_FRONT");
	public static String VALUE1_DESC = LCommon.get("ATTRIBUTE") + ":";
	public static String VALUE2_DESC = LCommon.get("TO_CHILD_OF_NAME") + ":";
	public static String desc = LCommon.get("ACTION_ATTR_TO_CHILD");
	public String attrName = null;
	public String childName = null;
	public int insertMode = MODE_APPEND;

	public ActionAttrToChild(String attrName, String childName) {
		this.attrName = attrName;
		this.childName = childName;
	}

	@Override
	public boolean execute(ITreeAccess om, INode treeNode, ICounterProvider counterProvider, ErrorCollector errorCollector) {
		if (!ModificatorXml.isElement(treeNode)) {
			return false;
		}
		// Elements without the attribute are left untouched and report false.
		Attribute attribute = ModificatorXml.getAttribute(treeNode, attrName);
		if (attribute == null) {
			return false;
		}

		String newName = applyReplacements(treeNode, childName, counterProvider);
		// For an element item with attribute id="7", the pattern "$name_$attrvalue" becomes
		// "item_7".
		newName = applyAttributeReplacements(attribute, newName, counterProvider);

		// Checked before any change, so an invalid generated name leaves the attribute in place.
		if (!ModificatorXml.isValidNodeName(newName)) {
			return false;
		}

		String value = attribute.getValue();
		String newValue = applyReplacements(treeNode, value, counterProvider);
		// The attribute value is itself treated as a pattern, so placeholders such as $i inside it
		// are expanded too.
		newValue = applyAttributeReplacements(attribute, newValue, counterProvider);

		// Removal comes before insertion; if the add below returns null, the method reports false
		// with the attribute already removed.
		om.deleteAttribute(treeNode, attribute, false);

		if (insertMode == MODE_AT_FRONT) {
			// Without an existing child, front insertion falls back to appending.
			INode first = treeNode.getFirstChildSafe();
			if (first != null) {
				Content inserted = om.insertNode(treeNode, first, XmlUtilsCommon.NODE_TYPE.ELEMENT, newName, newValue, false, null);

				return inserted != null;
			}
		}

		Content added = om.addNode(treeNode, newName, newValue, null, false, null);
		return added != null;

	}

	protected static void updateDesc() {
		desc = Action.getDescText(desc, Action.unregisteredMayUse(ActionAttrToChild.class));
	}

	@Override
	public ModificatorConstants.ActionType type() {
		return ModificatorConstants.ActionType.ATTR_TO_CHILD;
	}
}
