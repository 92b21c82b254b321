/*
 * Refreshes menus, the toolbar and the views of every open file after the selection or the GUI
 * settings change.
 */
package xmleditor.controller;

import xmleditor.file.EditorFile;
import xmleditor.file.ObjectMaster;
import xmleditor.state.AppInst;
import xmleditor.state.AppWindow;

public class ControllerUpdate
{
	public static void updateMenus()
	{
		AppWindow.editorMenubar.updateMenues();
	}

	public static void updateToolbar()
	{
		AppWindow.editorToolbar.updateToolbar();
	}

	public static void performUpdateGuiFull()
	{
		// Each file reloads GUI settings and, where present, recolors its code pane and restyles
		// its XML style pane; the shared modification dialog is refreshed once per file, and the
		// selected file's GUI is redrawn last.
		for (EditorFile filePane : AppInst.filepanesView.getFiles())
		{
			ObjectMaster om = filePane.om();

			filePane.updateForGuiSettings();

			if (om.paneCode != null)
			{
				om.paneCode.updateColors();
			}

			if (AppInst.dialogModificator != null)
			{
				AppInst.dialogModificator.updateForGuiSettings();
			}

			if (om.paneAdjustXmlStyle != null)
			{
				om.paneAdjustXmlStyle.updateXmlStyle();
			}
		}

		if (ControllerFile.getSelected() != null)
		{
			ControllerFile.getSelected().updateGui();
		}
	}

	@Deprecated
	public static void updateGuiFile(ObjectMaster om)
	{
		updateMenus();
	}

	@Deprecated
	public static void updateGuiFileFull(ObjectMaster om)
	{
		updateGuiFile(om);

		// Unlike the null-checked panes above, paneEdit and paneHistory must both be set here.
		om.paneEdit.refresh(true);
		om.paneHistory.refresh();
	}
}
