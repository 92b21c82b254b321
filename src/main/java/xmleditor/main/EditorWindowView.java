/*
 * Assembles the main window as a BorderPane with the menu bar on top and the file panes in the
 * center. While building the menu, it publishes the menubar through AppWindow.editorMenubar and,
 * in Swing-menu mode, installs the Swing bar as the desktop default menu bar.
 */
package xmleditor.main;

import java.awt.Desktop;

import javafx.scene.control.MenuBar;
import javafx.scene.layout.BorderPane;

import xmleditor.Editor;
import xmleditor.state.AppWindow;

/**
 * The main application window <br><br>
 * Uses {@link EditorWindowModel} for the data.
 */
public class EditorWindowView {
	
	private EditorWindowModel model = new EditorWindowModel();
	private BorderPane paneMain = new BorderPane();
	private FilepanesView filepanes;

	
	public BorderPane createContent() {
		// The file panes are created on each call, so createContent is meant to be called once per
		// window.
		filepanes = new FilepanesView();
	
		paneMain.setTop(createMenu());
		paneMain.setCenter(filepanes.getContent());
		
		return paneMain;
	}
	
	protected MenuBar createMenu() {
		EditorMenubar menubar = new EditorMenubar();

		AppWindow.editorMenubar = menubar;
		
		if (Editor.useSwingMenu()) {
		   // java.awt.Desktop throws UnsupportedOperationException where the platform lacks a
		   // default menu bar.
		   Desktop.getDesktop().setDefaultMenuBar(menubar.getMenuBarSwing());
		}

		return menubar.getMenuBar();
	}

}
