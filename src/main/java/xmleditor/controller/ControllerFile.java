/*
 * Static helpers that find the selected file pane and keep the main window in step with it. Both
 * getters read the selection from AppInst.filepanesView and return null until that view exists;
 * getSelected also returns null unless the selected content is XML. onFileTabChange uses
 * getSelected to point AppWindow at the file's ObjectMaster, then refreshes titles, menus, toolbar
 * and panes and reports a content change.
 */
package xmleditor.controller;

import com.obtavio.fx.window.AppWindowFx;

import org.jdom2.Element;

import xmleditor.dialogs.DialogEditNamespaces;
import xmleditor.file.EditorFile;
import xmleditor.file.ObjectMaster;
import xmleditor.files.ContentInst;
import xmleditor.files.Shoutcast;
import xmleditor.state.AppDisplay;
import xmleditor.state.AppInst;
import xmleditor.state.AppWindow;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.ApplyCssEditor;

/**
 * Some basic helper functions.
 *
 */
public class ControllerFile
{
	public static void onFileTabChange()
	{
		EditorFile selected = getSelected();

		if (selected != null)
		{
			AppWindow.setObjectMasterMainWindow(selected.om());
		}
		else
		{
			AppWindow.setObjectMasterMainWindow(null);
		}

		AppDisplay.updateFrameTitles();

		ControllerUpdate.updateMenus();

		ControllerUpdate.updateToolbar();

		AppInst.filepanesView.updateAfterTabChange();
		Shoutcast.reportContentChanged();
	}

	public static void showEditNamespacesDialog(ObjectMaster om)
	{
		// The dialog edits the first selected tree node, cast to an Element, so at least one node
		// must be selected and its node must be an element, or the get or the cast throws.
		DialogEditNamespaces dialog = new DialogEditNamespaces(AppWindowFx.getStage(), om,
			(Element) ((FileTreeNode) om.getSelectedTreeNodes().get(0)).getNode());

		ApplyCssEditor.applyOnce(dialog.getDialog().getScene());

		dialog.open();
	}

	public static EditorFile getSelected()
	{
		if (AppInst.filepanesView == null)
		{
			return null;
		}

		ContentInst content = AppInst.filepanesView.getContentSelected();

		if (content != null && content.isXml())
		{
			return content.fileView;
		}

		return null;
	}

	public static ContentInst getContentSelected()
	{
		if (AppInst.filepanesView == null)
		{
			return null;
		}

		ContentInst content = AppInst.filepanesView.getContentSelected();

		return content;
	}
}
