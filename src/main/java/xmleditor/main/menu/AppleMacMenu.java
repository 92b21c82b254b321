/*
 * Builds the macOS application menu with the MenuToolkit library and installs it through
 * setApplicationMenu. initAppleMenu is the only entry point. It returns without doing anything
 * when the toolkit is null. Otherwise it stores the native application adapter, which the Hide,
 * Hide Others, Show All and Quit actions call when they fire. About and Preferences go to
 * ControllerMisc, the same targets used by the desktop handlers in AppleMacFileDropHandler.
 */
package xmleditor.main.menu;

import de.codecentric.centerdevice.MenuToolkit;
import de.codecentric.centerdevice.glass.AdapterContext;
import de.codecentric.centerdevice.glass.MacApplicationAdapter;

import java.util.Locale;

import javafx.event.ActionEvent;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

import xmleditor.controller.ControllerMisc;
import xmleditor.lang.L;

public class AppleMacMenu {
	/**
	 * Resolved once, when the object is created, and passed with the key when the About, Hide and
	 * Quit labels are built.
	 */
	private String applicationName = L.get("APP_NAME");
	/**
	 * Assigned only in initAppleMenu. The item lambdas read it when they fire, so they depend on
	 * initAppleMenu having reached that assignment.
	 */
	private MacApplicationAdapter applicationAdapter;

	public void initAppleMenu() {
		// Init the menu toolkit
		MenuToolkit toolkit = MenuToolkit.toolkit();
		// If the app is not running on MacOSX, the toolkit
		// will be null
		if (toolkit == null) {
			return;
		}

		// setup the menu bar
		applicationAdapter = AdapterContext.getContext().getApplicationAdapter();

		// Stops the adapter from quitting outright on Cmd+Q, so quitting goes through the Quit
		// item's action instead.
		applicationAdapter.setForceQuitOnCmdQ(false);

		// The item order below, with a separator after About, after Preferences and before Quit,
		// is the order shown in the menu.
		Menu appleMenu = new Menu();

		MenuItem itemAbout = createAboutMenuItem();
		MenuItem itemPreferences = createPreferencesMenuItem();
		MenuItem itemHide = createHideMenuItem();
		MenuItem itemHideOthers = createHideOthersMenuItem();
		MenuItem itemShowAll = createUnhideAllMenuItem();
		MenuItem itemQuit = createQuitMenuItem();
		appleMenu.getItems().add(itemAbout);
		appleMenu.getItems().add(new SeparatorMenuItem());
		appleMenu.getItems().add(itemPreferences);
		appleMenu.getItems().add(new SeparatorMenuItem());
		appleMenu.getItems().add(itemHide);
		appleMenu.getItems().add(itemHideOthers);
		appleMenu.getItems().add(itemShowAll);
		appleMenu.getItems().add(new SeparatorMenuItem());
		appleMenu.getItems().add(itemQuit);

		// A second toolkit is obtained for the default locale to install the menu. The one from
		// the start of the method serves only for the null check.
		MenuToolkit tk = MenuToolkit.toolkit(Locale.getDefault());
		tk.setApplicationMenu(appleMenu);
	}

	
	
	
	private MenuItem createAboutMenuItem() {
		MenuItem about = new MenuItem(L.get("MAC_ABOUT", applicationName));
		about.setOnAction((ActionEvent event) -> ControllerMisc.openAbout());
		return about;
	}

	private MenuItem createPreferencesMenuItem() {
		MenuItem about = new MenuItem(L.dots("MAC_PREFERENCES"));
		about.setOnAction((ActionEvent event) -> ControllerMisc.openPreferences());
		// Cmd+comma opens Preferences, following the macOS convention.
		KeyCombination keyCombination = new KeyCodeCombination(KeyCode.COMMA, KeyCombination.META_DOWN);
		about.setAccelerator(keyCombination);
		return about;
	}
	
	private MenuItem createQuitMenuItem() {
		MenuItem quit = new MenuItem(L.get("MAC_QUIT", applicationName));
		quit.setOnAction((ActionEvent event) -> {
			// Quits through the native adapter rather than closing the JavaFX window directly.
			applicationAdapter.quit();
		});
		KeyCombination keyCombination = new KeyCodeCombination(KeyCode.Q, KeyCombination.META_DOWN);
		quit.setAccelerator(keyCombination);
		return quit;
	}

	private MenuItem createUnhideAllMenuItem() {
		MenuItem unhideAll = new MenuItem(L.get("MAC_SHOW_ALL"));
		unhideAll.setOnAction((ActionEvent event) -> applicationAdapter.unhideAllApplications());
		return unhideAll;
	}

	private MenuItem createHideOthersMenuItem() {
		MenuItem hideOthers = new MenuItem(L.get("MAC_HIDE_OTHERS"));
		hideOthers.setOnAction((ActionEvent event) -> applicationAdapter.hideOtherApplications());

		// Cmd+Option+H, so it does not clash with Cmd+H used by Hide.
		KeyCombination keyCombination = new KeyCodeCombination(KeyCode.H, KeyCombination.META_DOWN,
				KeyCombination.ALT_DOWN);
		hideOthers.setAccelerator(keyCombination);
		return hideOthers;
	}

	private MenuItem createHideMenuItem() {
		MenuItem hide = new MenuItem(L.get("MAC_HIDE_APPLICATION", applicationName));
		hide.setOnAction((ActionEvent event) -> {
			applicationAdapter.hide();
		});
		KeyCombination keyCombination = new KeyCodeCombination(KeyCode.H, KeyCombination.META_DOWN);
		hide.setAccelerator(keyCombination);
		return hide;
	}
}
