/*
 * Removes one attribute, whose name may contain placeholders, from the given node.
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

/**
 * delete
 */
public class ActionDeleteAttribute extends Action {

	public static String VALUE1_DESC = LCommon.get("ATTRIBUTE_NAME") + ":";

	public static String desc = LCommon.get("ACTION_DELETE_ATTRIBUTE");

	public String attrName = null;

	public ActionDeleteAttribute(String attrName) {
		this.attrName = attrName;
	}

	@Override
	public boolean execute(ITreeAccess om, INode treeNode, ICounterProvider counterProvider, ErrorCollector errorCollector) {
		// The attribute name is a pattern: "id$i" becomes "id1" when the counter yields 1.
		String nameReplace = applyReplacements(treeNode, attrName, counterProvider);
		Attribute attribute = ModificatorXml.getAttribute(treeNode, nameReplace);
		// A missing attribute leaves the node unchanged and reports false; there is no element
		// check before this lookup.
		if (attribute != null) {
			om.deleteAttribute(treeNode, attribute, false);
			return true;
		}
		return false;
	}

	protected static void updateDesc() {
		desc = Action.getDescText(desc, Action.unregisteredMayUse(ActionDeleteAttribute.class));
	}

	@Override
	public ModificatorConstants.ActionType type() {
		return ModificatorConstants.ActionType.DELETE_ATTR;
	}

}
