/*
 * Opens XML files from a path, a recent-files entry or a file dialog. openFile, applyOpenFileEntry
 * and doOpen all hand paths to AppInst.filepanesView.openFile. openFilePrimary builds the
 * EditorFile itself: it rejects a missing path, flags big files, turns load exceptions into an
 * error message, and adds successful opens that have a path to the recent list.
 */
package xmleditor.controller;

import com.obtavio.misc.Pair;

import components.recent.FileListEntry;

import cp.dialog.FileDialogCommon;
import cp.system.AppCommon;
import cp.window.AppWindowCommon;

import java.io.File;
import java.util.List;

import javafx.application.Platform;

import xml.LogHandler;

import xmleditor.dialogs.Message;
import xmleditor.file.EditorFile;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.ConfigRecent;
import xmleditor.state.AppInst;

/**
 * Helper functions for opening files.
 *
 */
public class ControllerFileOpen
{
	public static EditorFile openFile(String filepath)
	{
		EditorFile opened = AppInst.filepanesView.openFile(filepath);

		return opened;
	}

	public static void applyOpenFileEntry(FileListEntry entry, boolean interactive)
	{
		if (AppCommon.isMac)
		{
			// On a Mac an interactive open asks again with a file dialog preset to the entry's
			// file, deferred through Platform.runLater, and returns without opening the entry
			// itself; a dismissed dialog opens nothing.
			if (interactive)
			{
				Platform.runLater(() -> {

					File chosen = FileDialogCommon.browseForFileOnMac(AppWindowCommon.getMessagesStage(), L.get("OPEN_XML"),
						FileDialogCommon.FILE_ENDINGS_TEXT, FileDialogCommon.XML_FILE_EXTENSIONS, entry.getFile());

					if (chosen == null)
					{
						return;
					}

					openFile(chosen.getAbsolutePath());
				});

				return;
			}
		}

		openFile(entry.getFile().getAbsolutePath());
	}

	public static EditorFile openFilePrimary(String filepath)
	{
		EditorFile editorFile;

		try
		{
			File file = null;

			if (filepath != null)
			{
				file = new File(filepath);
			}

			if (file != null && !file.exists())
			{
				Message.showError(L.get("OPEN_FAILED_MISSING", file.getAbsolutePath()), L.get("OPEN_FAILED_TITLE"));

				return null;
			}

			boolean bigFile = false;

			if (file != null)
			{
				// limit in KB
				int fileSizeLimit = Config.getIntProperty("BIG_FILE_LIMIT", 500);

				// The limit is in KB and multiplied by 1000, so the default of 500 flags files
				// larger than 500000 bytes.
				if (file.length() > (fileSizeLimit * 1000))
				{
					L.get("BIG_FILE_INFORMATION", fileSizeLimit + "");

					if (Config.getBooleanProperty("BIG_FILE_SHOW_INFORMATION", true))
					{
					}

					bigFile = true;
				}
			}

			editorFile = new EditorFile(file, bigFile);
		}
		catch (Throwable ex)
		{
			// A null pair shows nothing; its second element decides whether the exception is also
			// logged.
			Pair<String, Boolean> error = EditorFile.getErrorForFileOpenException(ex);

			if (error != null)
			{
				Message.showError(L.get("CANNOT_OPEN_FILE", error.getFirst()), L.get("CANNOT_OPEN_FILE_TITLE"));

				if (error.getSecond())
				{
					LogHandler.warn("Failed to load file: " + ex.getClass().getSimpleName(), ex);
				}
			}

			return null;
		}

		ObjectMaster om = editorFile.om();

		// A manager without a parsed document counts as a failed open: null is returned and the
		// recent list is left unchanged.
		if (om.getFileTreeManager().getDocument() == null)
		{
			return null;
		}

		if (filepath != null)
		{
			ConfigRecent.addToOpenedRecent(om);
		}

		return editorFile;
	}

	public static void doOpen()
	{
		File currentPath = Config.getFileProperty("recentDirOpenXml");

		List<File> files = FileDialogCommon.browseForFile(AppWindowCommon.getMessagesStage(), L.get("OPEN_XML"), FileDialogCommon.FILE_ENDINGS_TEXT,
			FileDialogCommon.XML_FILE_EXTENSIONS, currentPath);

		if (files == null || files.isEmpty())
		{
			return;
		}

		for (File file : files)
		{
			// Stores the chosen file's parent, or its own path when it has no parent, as the next
			// starting folder; with several files the last one wins.
			String fileparent = file.getPath();

			if (file.getParent() != null)
			{
				fileparent = file.getParent();
			}

			Config.properties.setProperty("recentDirOpenXml", fileparent);

			openFile(file.getAbsolutePath());
		}
	}
}
