/*
 * Pastes into an element by delegating to OperationsMisc with that element as the only target, and
 * turns an I/O failure into a reported error.
 */
package components.modificator.perform;

import com.obtavio.application.lang.generic.LCommon;

import components.modificator.interfaces.ICounterProvider;
import components.modificator.util.ErrorCollector;
import components.modificator.util.ModificatorConstants;
import components.modificator.util.ModificatorXml;

import cp.adapt.INode;
import cp.adapt.ITreeAccess;
import cp.adapt.OperationsMisc;
import cp.dialog.MessageBase;

import java.io.IOException;
import java.util.ArrayList;

import xml.LogHandler;

/**
 * paste
 */
public class ActionPaste extends Action {

	public static String desc = LCommon.get("ACTION_PASTE");

	@Override
	public boolean execute(ITreeAccess om, INode treeNode, ICounterProvider counterProvider, ErrorCollector errorCollector) {
		if (!ModificatorXml.isElement(treeNode)) {
			return false;
		}
		ArrayList<INode> treeNodes = new ArrayList<INode>();
		// doPaste takes a list of targets; here the list holds just this node.
		treeNodes.add(treeNode);
		try {
			int successCounter = OperationsMisc.inst.doPaste(om, treeNodes, errorCollector);
			// Counts as done when at least one paste succeeded.
			return successCounter >= 1;
		} catch (IOException ex) {
			String title = LCommon.get("PASTE_FAILED_TITLE");
			String errortext = LCommon.get("PASTE_FAILED") + "\n" + ex.getMessage();
			// Failures go to the collector when one is given, otherwise to an information dialog;
			// either way they are also logged as a warning.
			if (errorCollector != null) {
				errorCollector.addError(title, errortext);
			} else {
				MessageBase.openInformation(null, errortext, title);
			}
			LogHandler.warn("paste failed", ex);
			return false;
		}
	}

	protected static void updateDesc() {
		desc = Action.getDescText(desc, Action.unregisteredMayUse(ActionPaste.class));
	}

	@Override
	public ModificatorConstants.ActionType type() {
		return ModificatorConstants.ActionType.PASTE;
	}

}
