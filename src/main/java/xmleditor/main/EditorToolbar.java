/*
 * Builds a JavaFX toolbar of file-action buttons whose handlers call static controller methods.
 * Icons are loaded as resources relative to GuiImages, and tooltips come from L. updateToolbar
 * enables or disables the buttons according to the content selected in AppInst.filepanesView.
 * getToolbar has to run before setSaveEnabled or updateToolbar, because it creates the button
 * fields those methods change.
 */
package xmleditor.main;

import com.obtavio.fx.util.FxLayoutUtils;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Separator;
import javafx.scene.control.ToolBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import xmleditor.controller.ControllerFile;
import xmleditor.controller.ControllerFileClose;
import xmleditor.controller.ControllerFileOpen;
import xmleditor.controller.ControllerFileSave;
import xmleditor.controller.ControllerMisc;
import xmleditor.file.EditorFile;
import xmleditor.files.ContentInst;
import xmleditor.gui.GuiImages;
import xmleditor.lang.L;
import xmleditor.main.helper.HelperFile;
import xmleditor.state.AppInst;
import xmleditor.util.FxUtil;

public class EditorToolbar {

	
	/**
	 * Used only as the anchor for getResourceAsStream, so bare names like "_neu.gif" resolve in
	 * GuiImages' package and "img/..." names in a subfolder of it.
	 */
	private static Class<?> clazz = new GuiImages().getClass();
	
	private Button buttonSave;
	private Button buttonSaveAll;
	private Button buttonVizEdit;
	private Button buttonClose;
	private Button buttonTree;
	private Button buttonText;
	
	/**
	 * New, Open and Recent are local buttons that stay enabled; only the buttons kept in fields
	 * are toggled later.
	 */
	public ToolBar getToolbar(ContentSelectorView fileSelector) {
		ToolBar toolbar = new ToolBar();
		Button buttonNew = new Button();
		Button buttonOpen = new Button();
		Button buttonRecent = new Button();
		buttonSave = new Button();
		buttonSaveAll = new Button();
		buttonClose = new Button();
		buttonVizEdit = new Button();
		buttonTree = new Button();
		buttonText = new Button();

		buttonNew.setOnAction(event -> HelperFile.showNewFileDialog());
		buttonOpen.setOnAction(event -> ControllerFileOpen.doOpen());
		buttonSave.setOnAction(event -> ControllerFileSave.doSaveSelected());
		buttonSaveAll.setOnAction(event -> ControllerFileSave.doSaveAll());
		buttonRecent.setOnAction(event -> ControllerMisc.openRecent());
		// Uses the selected file without a null check; this button is enabled only while
		// updateToolbar has found XML content selected.
		buttonVizEdit.setOnAction(event -> {
			EditorFile editorFile = ControllerFile.getSelected();
			editorFile.openCanvas();
			});

		buttonTree.setOnAction(event -> {
			EditorFile file = ControllerFile.getSelected();
			file.openTree();
		});
		
		buttonText.setOnAction(event -> {
			EditorFile file = ControllerFile.getSelected();
			file.openCode(false);
		});
		
		// Closes the selected file through ControllerFileClose, passing true and null; the button
		// is disabled while no content is selected.
		buttonClose.setOnAction(event -> ControllerFileClose.closeFileSelected(true, null));

		setImg(buttonNew, "_neu.gif");
		setImg(buttonOpen, "_open.gif");
		setImg(buttonRecent, "img/recent.png");
		setImg(buttonSave, "_save.png");
		setImg(buttonSaveAll, "save_all.gif");
		setImg(buttonClose, "_close.gif");
		setImg(buttonVizEdit, "img/viz.png");
		setImg(buttonTree, "img/tree.png");
		setImg(buttonText, "img/textedit.png");

		FxUtil.setTooltip(buttonNew, L.get("NEW_FILE_TT"));
		FxUtil.setTooltip(buttonOpen, L.get("OPEN_FILE_TT"));
		FxUtil.setTooltip(buttonRecent, L.dots("RECENT_LONGER"));
		FxUtil.setTooltip(buttonSave, L.get("SAVE"));
		FxUtil.setTooltip(buttonSaveAll, L.get("SAVE_ALL_FILES_TT"));
		FxUtil.setTooltip(buttonClose, L.get("CLOSE"));
		FxUtil.setTooltip(buttonVizEdit, L.get("EDIT_FILE_AS_GRAPH_TT"));
		FxUtil.setTooltip(buttonTree, L.get("SHOW_TREE"));
		FxUtil.setTooltip(buttonText, L.get("SHOW_TEXT"));
		FxUtil.setButtonStyleGray(buttonNew);
		FxUtil.setButtonStyleGray(buttonOpen);
		FxUtil.setButtonStyleGray(buttonRecent);
		FxUtil.setButtonStyleGray(buttonSave);
		FxUtil.setButtonStyleGray(buttonSaveAll);
		FxUtil.setButtonStyleGray(buttonClose);
		FxUtil.setButtonStyleGray(buttonVizEdit);
		FxUtil.setButtonStyleGray(buttonTree);
		FxUtil.setButtonStyleGray(buttonText);
		
		ObservableList<Node> items = toolbar.getItems();
		items.add(buttonNew);
		items.add(buttonOpen);
		items.add(buttonRecent);
		items.add(new Separator());
		items.add(buttonSave);
		items.add(buttonSaveAll);
		items.add(new Separator());
		items.add(buttonClose);
		items.add(new Separator());
		items.add(buttonVizEdit);
		items.add(new Separator());
		items.add(buttonTree);
		items.add(buttonText);
		
		items.add(FxLayoutUtils.getEmptyPane(25.0, 1.0));
		// Sets the initial enabled state before the toolbar is shown, so with nothing selected
		// every toggled button starts disabled.
		updateToolbar();
		return toolbar;
	}
	
	/**
	 * Sets both save buttons together, but a later updateToolbar call resets them from the
	 * selected content's XML state.
	 */
	public void setSaveEnabled(boolean enabled) {
		buttonSave.setDisable(!enabled);
		buttonSaveAll.setDisable(!enabled);
		disabledSaveOnExpired();
	}
	
	/**
	 * No selection disables every toggled button, including Close. Non-XML content enables only
	 * Close. XML content enables all of them.
	 */
	public void updateToolbar() {
		// update disabled state for all buttons depending on the selected file in the editor.
		
		ContentInst selected = AppInst.filepanesView.getContentSelected();
		
		boolean canClose = true;
		boolean isXml = false;
		if (selected == null) {
			canClose = false;
		} else {
			// there is an open file active
			if (selected.isXml()) {
				isXml = true;
			}
		}
		buttonClose.setDisable(!canClose);
		buttonVizEdit.setDisable(!isXml);
		buttonSave.setDisable(!isXml);
		buttonSaveAll.setDisable(!isXml);
		buttonTree.setDisable(!isXml);
		buttonText.setDisable(!isXml);
	}

	private void disabledSaveOnExpired() {
	}
	
	/**
	 * The resource name is resolved relative to the GuiImages class, not to this class.
	 */
	private static void setImg(Button item, String filename) {
		item.setGraphic(new ImageView(new Image(clazz.getResourceAsStream(filename)))); 
	}

}
