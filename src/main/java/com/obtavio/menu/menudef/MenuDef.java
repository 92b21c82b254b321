package com.obtavio.menu.menudef;

import com.obtavio.menu.factory.MenuFactory;
import com.obtavio.menu.menudef.base.MenuEntryDef;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Menu;

import javax.swing.JMenu;

/**
 * A menu or submenu. Entries added to getItems after the menu was built appear once refill is
 * called.
 */
public class MenuDef extends MenuEntryDef {

	/**
	 * getItems hands out this list itself, so callers edit the definition directly.
	 */
	private List<MenuEntryDef> items = new ArrayList<>();
	private Runnable onShowing;
	private Runnable onHiding;

	public MenuDef(String text) {
		super(text);
	}

	public List<MenuEntryDef> getItems() {
		return items;
	}

	public void addSeparator() {
		items.add(new MenuSeparatorDef());
	}

	public Runnable getOnShowing() {
		return onShowing;
	}

	/** Runs before the menu shows, e.g. to update its items. */
	public void setOnShowing(Runnable onShowing) {
		this.onShowing = onShowing;
	}

	public Runnable getOnHiding() {
		return onHiding;
	}

	public void setOnHiding(Runnable onHiding) {
		this.onHiding = onHiding;
	}

	/** Rebuilds the items of the built menu from getItems. */
	public void refill() {
		// Only the menu of the toolkit in use is refilled; before the menu is built nothing
		// happens.
		if (MenuFactory.USE_SWING_MENU) {
			if (itemSwing != null) {
				MenuFactory.fillSwing((JMenu) itemSwing, this);
			}
		} else if (itemFx != null) {
			// The cast holds because the factory records a Menu for every MenuDef, and a JMenu on
			// the Swing side.
			MenuFactory.fillFx((Menu) itemFx, this);
		}
	}
}
