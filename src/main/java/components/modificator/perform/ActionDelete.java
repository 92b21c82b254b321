/*
 * Deletes the given node through the tree access object and returns whatever that deletion
 * reports; it uses no pattern and no counter.
 */
package components.modificator.perform;

import com.obtavio.application.lang.generic.LCommon;

import components.modificator.interfaces.ICounterProvider;
import components.modificator.util.ErrorCollector;
import components.modificator.util.ModificatorConstants;

import cp.adapt.INode;
import cp.adapt.ITreeAccess;

/**
 * delete
 */
public class ActionDelete extends Action {

	/**
	 * Reassigned by updateDesc, which may append the full-version suffix.
	 */
	public static String desc = LCommon.get("ACTION_DELETE_ELEMENT");

	@Override
	public boolean execute(ITreeAccess om, INode treeNode, ICounterProvider counterProvider, ErrorCollector errorCollector) {
		return om.deleteNode(treeNode, false, false);
	}

	protected static void updateDesc() {
		desc = Action.getDescText(desc, Action.unregisteredMayUse(ActionDelete.class));
	}

	@Override
	public ModificatorConstants.ActionType type() {
		return ModificatorConstants.ActionType.DELETE;
	}

}
