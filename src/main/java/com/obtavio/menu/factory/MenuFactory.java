package com.obtavio.menu.factory;

import com.obtavio.menu.menudef.MenuDef;
import com.obtavio.menu.menudef.base.MenuEntryDef;

import javafx.scene.control.Menu;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Builds JavaFX menus, or Swing menus where the application uses those (native menu bar on
 * macOS), from menu definitions.
 */
public class MenuFactory {

	/** The application shows Swing menus instead of JavaFX menus; set at start-up. */
	public static boolean USE_SWING_MENU = false;

	public static Menu createMenuFx(MenuDef def) {
		Menu menu = new Menu(def.getText());
		MenuItemFactory.applyCommonFx(menu, def);
		// The callbacks are looked up at each showing, so setOnShowing after building still takes
		// effect.
		menu.setOnShowing(e -> run(def.getOnShowing()));
		menu.setOnHiding(e -> run(def.getOnHiding()));
		// Recording the menu lets later changes of the definition and refill reach it.
		def.setItemFx(menu);
		fillFx(menu, def);
		return menu;
	}

	/** Replaces the items of the menu by new items built from the definition. */
	public static void fillFx(Menu menu, MenuDef def) {
		// Clearing first lets refill run any number of times without doubling items.
		menu.getItems().clear();
		for (MenuEntryDef entry : def.getItems()) {
			menu.getItems().add(MenuItemFactory.createFx(entry));
		}
	}

	/**
	 * Swing menus get no icon; besides the text, only the enabled state is copied.
	 */
	public static JMenu createMenuSwing(MenuDef def) {
		JMenu menu = new JMenu(def.getText());
		menu.setEnabled(!def.isDisable());
		menu.addMenuListener(new MenuListener() {
			@Override
			public void menuSelected(MenuEvent e) {
				run(def.getOnShowing());
			}

			@Override
			public void menuDeselected(MenuEvent e) {
				run(def.getOnHiding());
			}

			// A canceled menu runs neither callback.
			@Override
			public void menuCanceled(MenuEvent e) {
			}
		});
		def.setItemSwing(menu);
		fillSwing(menu, def);
		return menu;
	}

	/** Replaces the items of the menu by new items built from the definition. */
	public static void fillSwing(JMenu menu, MenuDef def) {
		menu.removeAll();
		for (MenuEntryDef entry : def.getItems()) {
			// createSwing has no separator case, so separators are added here directly.
			if (entry.isSeparator()) {
				menu.addSeparator();
			} else {
				menu.add(MenuItemFactory.createSwing(entry));
			}
		}
	}

	private static void run(Runnable runnable) {
		if (runnable != null) {
			runnable.run();
		}
	}
}
