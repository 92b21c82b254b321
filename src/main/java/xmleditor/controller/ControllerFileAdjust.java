/*
 * Opens the tab-management dialog for the given ObjectMaster over the main stage.
 */
package xmleditor.controller;

import com.obtavio.fx.window.AppWindowFx;

import xmleditor.dialogs.DialogManageTabs;
import xmleditor.file.ObjectMaster;

public class ControllerFileAdjust
{
	public static void openDialogManageTabs(ObjectMaster om)
	{
		DialogManageTabs dialog = new DialogManageTabs(AppWindowFx.getStage(), om);
		dialog.open();
	}
}
