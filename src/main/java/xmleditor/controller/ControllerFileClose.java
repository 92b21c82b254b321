/*
 * Closes editor panes, asking to save changed XML files first, and reports each outcome as DoClose
 * Yes, No or Cancel. Both public entry points feed the private closeFileSelected(ContentInst),
 * which closes recent-files panes directly, passes XML files through doCloseFile and then runs
 * ControllerFile.onFileTabChange. closeFilesAll keeps closing the selection, then tries any pane
 * it has not attempted.
 */
package xmleditor.controller;

import com.anchorage.docks.node.DockNode;
import com.obtavio.fx.alerts.DoClose;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ButtonType;

import xmleditor.dialogs.Message;
import xmleditor.file.EditorFile;
import xmleditor.file.ObjectMaster;
import xmleditor.files.ContentInst;
import xmleditor.lang.L;
import xmleditor.state.AppInst;

public class ControllerFileClose
{
	public static DoClose closeFileSelected(boolean userPerformed, List<ContentInst> contentChecked)
	{
		ContentInst selected = ControllerFile.getContentSelected();

		// Records the attempted pane so that the fallback pass in closeFilesAll skips it.
		if (contentChecked != null && selected != null)
		{
			contentChecked.add(selected);
		}

		return closeFileSelected(selected);
	}

	public static DoClose closeContent(DockNode dockNode)
	{
		ContentInst contentInst = AppInst.filepanesView.getContentInst(dockNode);

		return closeFileSelected(contentInst);
	}

	private static DoClose closeFileSelected(ContentInst selected)
	{
		if (selected == null)
		{
			return DoClose.Cancel;
		}

		// Stays No for content that is neither a recent-files pane nor XML, which ends the
		// selection loop in closeFilesAll.
		DoClose closed = DoClose.No;

		if (selected.isRecent())
		{
			AppInst.filepanesView.close(selected);

			closed = DoClose.Yes;
		}
		else if (selected.isXml())
		{
			EditorFile fileSelected = selected.fileView;

			closed = doClose(fileSelected);

			if (closed.isYes())
			{
				AppInst.filepanesView.closeFile(fileSelected);
			}
		}

		ControllerFile.onFileTabChange();

		return closed;
	}

	public static void closeFilesAll()
	{
		if (!AppInst.filepanesView.hasContent())
		{
			return;
		}

		List<ContentInst> contentChecked = new ArrayList<>();

		boolean applyFallback = true;

		// Yes moves on to the next selection; No leaves the loop but still runs the fallback;
		// Cancel, also returned when nothing is selected, skips the fallback.
		while (true)
		{
			DoClose done = closeFileSelected(false, contentChecked);

			if (done.isNo())
			{
				break;
			}

			if (done.isCancel())
			{
				applyFallback = false;

				break;
			}
		}

		// Tries, in the view's order, each pane the loop did not attempt; a Cancel on any of them
		// stops the rest.
		if (applyFallback)
		{
			List<ContentInst> contents = AppInst.filepanesView.getContentInstAll();

			for (ContentInst content : contents)
			{
				boolean wasChecked = contentChecked.contains(content);

				if (!wasChecked)
				{
					DoClose result = closeFileSelected(content);

					if (result.isCancel())
					{
						return;
					}
				}
			}
		}
	}

	private static DoClose doClose(EditorFile editorFile)
	{
		DoClose result = doCloseFile(editorFile);

		return result;
	}

	private static DoClose doCloseFile(EditorFile editorFile)
	{
		// perform the close

		DoClose doClose = DoClose.No;

		ObjectMaster om = editorFile.om();

		// A code pane that refuses to close cancels before the dirty check or any prompt.
		if (om.paneCode != null)
		{
			boolean texteditCanClose = om.paneCode.canClose();

			if (!texteditCanClose)
			{
				return DoClose.Cancel;
			}
		}
		
		if (om.getFileTreeManager() == null || (om.getFileTreeManager() != null && !om.getFileTreeManager().getDirty()))
		{
			doClose = DoClose.Yes;
		}

		if (doClose.isNo())
		{
			doClose = handleDoClose(editorFile);
		}

		// Only a confirmed close runs the code pane's onClose and disposes the ObjectMaster; on
		// Cancel the file stays open and untouched.
		if (doClose.isYes())
		{
			if (om.paneCode != null)
			{
				om.paneCode.onClose();
			}

			om.dispose();
		}

		return doClose;
	}

	private static DoClose handleDoClose(EditorFile editorFile)
	{
		String filepath = L.get("FILE_NEW");

		File fileOpened = editorFile.om().getFileTreeManager().getFileOpened();

		if (fileOpened != null)
		{
			filepath = fileOpened.getAbsolutePath();
		}

		ButtonType option = Message.showConfirmYesNoCancel(L.get("SAVE_CHANGES"), filepath, L.get("SAVE_CHANGES_TITLE"));

		if (option == ButtonType.NO)
		{
			return DoClose.Yes;
		}

		else if (option == ButtonType.YES)
		{
			// Saves synchronously so the close can depend on the result; doSave returns false when
			// Save As is needed and its dialog is dismissed, which cancels the close.
			boolean continueWithClose = ControllerFileSave.doSave(editorFile, false);

			if (continueWithClose)
			{
				return DoClose.Yes;
			}

			else
			{
				return DoClose.Cancel;
			}
		}

		else // ButtonType.CANCEL
		{
			return DoClose.Cancel;
		}
	}
}
