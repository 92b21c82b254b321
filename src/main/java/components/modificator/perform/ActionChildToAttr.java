/*
 * Turns the first child element with a given name into an attribute of its parent, named by a
 * placeholder pattern and valued with the child's text. The child is deleted only after the
 * attribute has been set.
 */
package components.modificator.perform;

import com.obtavio.application.lang.generic.LCommon;

import components.modificator.interfaces.ICounterProvider;
import components.modificator.util.ErrorCollector;
import components.modificator.util.ModificatorConstants;
import components.modificator.util.ModificatorXml;

import cp.adapt.INode;
import cp.adapt.ITreeAccess;

import org.jdom2.Attribute;

public class ActionChildToAttr extends Action {

	public static String VALUE1_DESC = LCommon.get("CHILD_ELEMENT") + ":";
	public static String VALUE2_DESC = LCommon.get("TO_ATTRIBUTE") + ":";
	public static String desc = LCommon.get("ACTION_CHILD_TO_ATTR");
	public String childName = null;
	public String attrName = null;

	public ActionChildToAttr(String childName, String attrName) {
		this.childName = childName;
		this.attrName = attrName;
	}

	@Override
	public boolean execute(ITreeAccess om, INode treeNode, ICounterProvider counterProvider, ErrorCollector errorCollector) {
		if (!ModificatorXml.isElement(treeNode)) {
			return false;
		}
		// Only the first matching child is converted; any others with that name stay.
		INode child = treeNode.getFirstChild(childName);
		if (child == null) {
			return false;
		}

		// Placeholders resolve against the parent element, so $name here is the parent's name, not
		// the child's.
		String newName = applyReplacements(treeNode, attrName, counterProvider);
		if (!ModificatorXml.isValidNodeName(newName)) {
			return false;
		}

		String value = ModificatorXml.getNodeText(child, true);
		// The child's text is itself expanded as a pattern, also against the parent.
		String newValue = applyReplacements(treeNode, value, counterProvider);

		Attribute attribute = om.setAttribute(treeNode, newName, newValue, false, null);
		// A null result means the attribute was not set, so the child is kept and false is
		// returned.
		if (attribute != null) {

			om.deleteNode(child, false, false);
			return true;
		}
		return false;

	}

	protected static void updateDesc() {
		desc = Action.getDescText(desc, Action.unregisteredMayUse(ActionChildToAttr.class));
	}

	@Override
	public ModificatorConstants.ActionType type() {
		return ModificatorConstants.ActionType.CHILD_TO_ATTR;
	}

}
