/*
 * Builds the application menu bar from the File, Edit, Tools, View and Help menus.
 * Editor.useSwingMenu() decides whether they go into a Swing JMenuBar or a JavaFX MenuBar; both
 * bars are created, but only one gets the menus. The object registers itself with Shoutcast as a
 * content listener, so file changes refresh the View menu through fileChanged.
 */
package xmleditor.main;

import com.obtavio.application.files.IFileListener;

import javafx.scene.control.MenuBar;

import javax.swing.JMenuBar;

import xmleditor.Editor;
import xmleditor.files.Shoutcast;
import xmleditor.main.menu.MenuEdit;
import xmleditor.main.menu.MenuFile;
import xmleditor.main.menu.MenuHelp;
import xmleditor.main.menu.MenuTools;
import xmleditor.main.menu.MenuView;
import xmleditor.misc.App;

public class EditorMenubar implements IFileListener  {

	private MenuBar menuBarFx = new MenuBar(); // JavaFX
	private JMenuBar menuBarSwing = new JMenuBar(); // Swing
	private MenuFile menuFile;
	private MenuEdit menuEdit;
	private MenuTools menuTools;
	private MenuView menuView;
	private MenuHelp menuHelp;
	
	public EditorMenubar() {
		if (App.isMac) {
        	// Mac OS X: Set the menu to the system menu bar.
        	// This forces the menu bar at the top of the screen on Mac OS X.
            menuBarFx.setUseSystemMenuBar(true); 
        }
		addMenus();
		// Registration comes after addMenus so that menuView already exists when fileChanged is
		// called back.
		Shoutcast.addContentListener(this);
	}
	
	public MenuBar getMenuBar() {
		return menuBarFx;
	}
	
	public JMenuBar getMenuBarSwing() {
		return menuBarSwing;
	}
	
	/**
	 * Only the File menu is refreshed here; the View menu is refreshed separately through
	 * fileChanged.
	 */
	public void updateMenues() {
		menuFile.updateOnShowing();
	}
	
	private void addMenus() {
		menuFile = new MenuFile();
		menuEdit = new MenuEdit();
		menuTools = new MenuTools();
		menuView = new MenuView();
		menuHelp = new MenuHelp();

		// Each menu object supplies both a Swing and a JavaFX menu, and this switch decides which
		// bar receives them; the other bar stays empty.
		if (Editor.useSwingMenu()) {
			menuBarSwing.add(menuFile.getMenuSwing());
			menuBarSwing.add(menuEdit.getMenuSwing());
			menuBarSwing.add(menuTools.getMenuSwing());
			menuBarSwing.add(menuView.getMenuSwing());
			menuBarSwing.add(menuHelp.getMenuSwing());
		} else {
			menuBarFx.getMenus().add(menuFile.getMenuFx());
			menuBarFx.getMenus().add(menuEdit.getMenuFx());
			menuBarFx.getMenus().add(menuTools.getMenuFx());
			menuBarFx.getMenus().add(menuView.getMenuFx());
			menuBarFx.getMenus().add(menuHelp.getMenuFx());
		}
	}

	@Override
	public void fileChanged() {
		// Called by Shoutcast when a file changes.
		menuView.updateOnFileChanged();
		
	}
}
