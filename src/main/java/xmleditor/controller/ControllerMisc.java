/*
 * Static entry points for assorted editor actions: the recent list, the About and options dialogs,
 * and the quick-add and duplicate actions.
 */
package xmleditor.controller;

import com.obtavio.fx.window.AppWindowFx;

import xmleditor.dialogs.AboutDialog;
import xmleditor.dialogs.util.DialogOptionsController;
import xmleditor.file.impl.EditorFileQuickAdd;
import xmleditor.state.AppInst;
import xmleditor.state.AppWindow;
import xmleditor.tree.FileTreeManager;

/**
 * Miscellaneous helper functions.
 *
 */
public class ControllerMisc
{
	public static void openRecent()
	{
		AppInst.filepanesView.openRecent();
	}

	public static void openAbout()
	{
		AboutDialog aboutDialog = new AboutDialog(AppWindowFx.getStage());

		aboutDialog.open();
	}

	public static void openPreferences()
	{
		DialogOptionsController.showOptionsDialog(null);
	}

	public static void showDialogQuickAdd(boolean attributesFocused)
	{
		// Quick add and duplicate use the ObjectMaster set on the main window, which
		// onFileTabChange keeps in step with the selected tab; duplicate reads treeActions
		// directly, so one must be set.
		EditorFileQuickAdd quickAdd = new EditorFileQuickAdd(AppWindow.getObjectMasterMainWindow());

		quickAdd.showQuickAddDialog(attributesFocused);
	}

	public static void duplicateUsingMode(FileTreeManager.InsertMode insertMode)
	{
		AppWindow.getObjectMasterMainWindow().treeActions.duplicateSelected(insertMode);
	}
}
