/*
 * Renames the given node to a name built from a placeholder pattern and returns whether the tree
 * access object reported success.
 */
package components.modificator.perform;

import com.obtavio.application.lang.generic.LCommon;

import components.modificator.interfaces.ICounterProvider;
import components.modificator.util.ErrorCollector;
import components.modificator.util.ModificatorConstants;

import cp.adapt.INode;
import cp.adapt.ITreeAccess;

/**
 * rename
 */
public class ActionRename extends Action {

	public static String VALUE1_DESC = LCommon.get("NEW_NAME") + ":";

	public static String desc = LCommon.get("ACTION_RENAME");

	public String newName = null;

	public ActionRename(String newName) {
		this.newName = newName;
	}

	@Override
	public boolean execute(ITreeAccess om, INode treeNode, ICounterProvider counterProvider, ErrorCollector errorCollector) {
		// For a node named item, the pattern "$name_old" gives "item_old"; there is no element
		// check, so any node kind reaches renameNode.
		String replaced = applyReplacements(treeNode, newName, counterProvider);
		return om.renameNode(treeNode, replaced, false);
	}

	protected static void updateDesc() {
		desc = Action.getDescText(desc, Action.unregisteredMayUse(ActionRename.class));
	}

	@Override
	public ModificatorConstants.ActionType type() {
		return ModificatorConstants.ActionType.RENAME;
	}

}
