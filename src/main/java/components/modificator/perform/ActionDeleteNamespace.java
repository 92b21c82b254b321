/*
 * Removes a namespace, identified by a prefix pattern, from an element node and passes on the
 * result reported by the tree access object.
 */
package components.modificator.perform;

import com.obtavio.application.lang.generic.LCommon;

import components.modificator.interfaces.ICounterProvider;
import components.modificator.util.ErrorCollector;
import components.modificator.util.ModificatorConstants;
import components.modificator.util.ModificatorXml;

import cp.adapt.INode;
import cp.adapt.ITreeAccess;

/**
 * delete
 */
public class ActionDeleteNamespace extends Action {

	public static String VALUE1_DESC = LCommon.colon("MODIFICATOR_NAMESPACE_PREFIX");

	public static String desc = LCommon.get("ACTION_DELETE_NAMESPACE");

	public String value = null;

	public ActionDeleteNamespace(String value) {
		this.value = value;
	}

	@Override
	public boolean execute(ITreeAccess om, INode treeNode, ICounterProvider counterProvider, ErrorCollector errorCollector) {
		// Non-element nodes report false without calling the tree access object.
		if (!ModificatorXml.isElement(treeNode)) {
			return false;
		}
		// The prefix goes through the same $value, $name and $i replacement as other patterns,
		// taking one counter value per $i.
		String nameReplace = applyReplacements(treeNode, value, counterProvider);
		boolean done = om.deleteNamespace(treeNode, nameReplace, false);
		return done;

	}

	protected static void updateDesc() {
		desc = Action.getDescText(desc, Action.unregisteredMayUse(ActionDeleteNamespace.class));
	}

	@Override
	public ModificatorConstants.ActionType type() {
		return ModificatorConstants.ActionType.DELETE_NAMESPACE;
	}

}
