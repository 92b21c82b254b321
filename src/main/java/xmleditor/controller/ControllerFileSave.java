/*
 * Saves a given or selected XML file, using Save As when the file has no path yet, and tracks the
 * running save in static state. saveToFile remembers the file in fileSaved, disables saving in the
 * panes view and starts the manager's save, which may run async. saveCallback then re-enables
 * saving, adds fileSaved to the recent list on success and refreshes the selected tab's title.
 * doSaveAll selects and saves each file in turn, then keeps refreshing tab titles while any file
 * is still saving.
 */
package xmleditor.controller;

import cp.dialog.FileDialogCommon;
import cp.window.AppWindowCommon;

import java.io.File;
import java.util.List;

import javafx.application.Platform;

import xml.LogHandler;

import xmleditor.file.EditorFile;
import xmleditor.file.ObjectMaster;
import xmleditor.files.ObjectMasterFrame;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.Config;
import xmleditor.misc.ConfigRecent;
import xmleditor.state.AppInst;

/**
 * Helpers for handling save commands.
 *
 */
public class ControllerFileSave
{
	/**
	 * Holds only the file from the latest saveToFile call, and saveCallback credits the recent
	 * list to it.
	 */
	private static EditorFile fileSaved;
	private static boolean saveInProgresss = false;
	private static boolean handleModeChange = true;

	public static boolean doSaveSelected()
	{
		EditorFile selected = ControllerFile.getSelected();

		if (selected == null)
		{
			return false;
		}

		return doSave(selected, true);
	}

	public static boolean doSave(EditorFile editorFile, boolean async)
	{
		boolean saveAs = false;

		ObjectMaster om = editorFile.om();

		if (om.getFileTreeManager().getFileOpened() == null)
		{
			saveAs = true;
		}

		boolean ok = true;

		if (saveAs)
		{
			ok = doSaveAs(async);
		}
		else
		{
			// A file with a path is saved in place, and ok stays true on this branch whatever the
			// save reports later.
			saveToFile(editorFile, null, async);
		}

		return ok;
	}

	public static boolean doSaveAs(boolean async)
	{
		// Works on the selected file, so callers must select the file first, as doSaveAll does.
		EditorFile fileSelected = ControllerFile.getSelected();

		if (fileSelected == null)
		{
			return false;
		}

		final String CONFIG_STRING = "SAVE_AS_PATH";

		File fileOpened = fileSelected.om().getFileTreeManager().getFileOpened();

		File preselect = null;

		// The dialog starts in the open file's folder, else in the folder stored under
		// SAVE_AS_PATH, else with no preset.
		if (fileOpened != null)
		{
			preselect = fileOpened.getParentFile();
		}

		if (preselect == null)
		{
			String configValue = Config.properties.getProperty(CONFIG_STRING);

			if (configValue != null)
			{
				preselect = new File(configValue);
			}
		}

		File file = FileDialogCommon.saveDialog(AppWindowCommon.getMessagesStage(), L.get("SAVE_AS"), FileDialogCommon.FILE_ENDINGS_TEXT,
			FileDialogCommon.XML_FILE_EXTENSIONS, preselect, fileOpened);

		if (file == null)
		{
			return false;
		}

		String fileparent = file.getPath();

		if (file.getParent() != null)
		{
			fileparent = file.getParent();
		}

		Config.properties.setProperty(CONFIG_STRING, fileparent);

		if (App.isNotMac)
		{
			String ending = ".xml";

			String filename = file.getName();

			// Outside macOS a name with no dot gets .xml added, so report becomes report.xml while
			// report.txt is kept as it is.
			if (!filename.contains(".") && !filename.toLowerCase().endsWith(ending))
			{
				filename += ending;

				file = new File(file.getParentFile(), filename);
			}
		}

		ControllerFile.onFileTabChange();

		saveToFile(fileSelected, file.getAbsolutePath(), async);

		return true;
	}

	public static void doSaveAll()
	{
		EditorFile selected = ControllerFile.getSelected();

		boolean restoreSelection = true;

		for (EditorFile curr : AppInst.filepanesView.getFiles())
		{
			AppInst.filepanesView.setFileSelected(curr);

			doSaveSelected();
		}

		if (restoreSelection && selected != null)
		{
			AppInst.filepanesView.setFileSelected(selected);
		}

		// run/repeat this until all files are saved
		Platform.runLater(() -> {

			updateTabsAll();

		});
	}

	/**
	 * Called after a save finished.
	 */
	public static void saveCallback(boolean success)
	{
		try
		{
			saveFinished();

			if (success)
			{
				if (fileSaved == null)
				{
					System.out.println("fileSaved == null");
				}
				else
				{
					ConfigRecent.addToOpenedRecent(fileSaved.om());

					AppInst.filepanesView.updateRecent(false);
				}
			}

			EditorFile editorFile = ControllerFile.getSelected();

			saveFinishedCommon(editorFile);
		}
		catch (Exception e)
		{
			LogHandler.warn("Error in callback on save: ", e);
		}
	}

	private static void updateTabsAll()
	{
		List<EditorFile> editorFiles = AppInst.filepanesView.getFiles();

		boolean repeat = false;

		for (EditorFile editorFile : editorFiles)
		{
			// If any file is still saving, another pass is scheduled after a 500 ms pause, so
			// titles are refreshed again once the saves finish.
			if (editorFile.om().getFileTreeManager().isSaving())
			{
				repeat = true;
			}

			AppInst.filepanesView.updateFileTitle(editorFile);
		}

		if (repeat)
		{
			Platform.runLater(() -> {
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				updateTabsAll();
			});
		}
	}

	private static void saveToFile(EditorFile editorFile, String filepath, boolean async)
	{
		fileSaved = editorFile;

		AppInst.filepanesView.updateSaveEnabled(false);

		saveInProgresss = true;

		boolean triedToSave = editorFile.om().getFileTreeManager().saveToFile(filepath, async);

		// When the manager did not start a save, saving is re-enabled at once rather than left
		// disabled.
		if (!triedToSave)
		{
			saveFinished();
		}

		saveFinishedCommon(editorFile);
	}

	private static void saveFinished()
	{
		saveInProgresss = false;

		AppInst.filepanesView.updateSaveEnabled(true);
	}

	private static void saveFinishedCommon(EditorFile editorFile)
	{
		if (editorFile == null || editorFile.om() == null)
		{
			return;
		}

		// The title refresh and the FILE_OPERATION count happen only for files that have a path on
		// disk.
		if (editorFile.om().getFileTreeManager().getFileOpened() == null)
		{
			return;
		}

		AppInst.filepanesView.updateFileTitle(editorFile);

		ObjectMasterFrame.incLicenseAccount(ObjectMasterFrame.FILE_OPERATION);
	}
}
