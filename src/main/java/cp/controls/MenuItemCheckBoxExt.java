/*
 * Wraps a check box with a tooltip so it can sit inside a menu, and reports its checked state.
 */
package cp.controls;

import cp.util.FxBase;

import javafx.scene.control.CheckBox;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.MenuItem;

public class MenuItemCheckBoxExt {
	
	private CheckBox check;

	public MenuItemCheckBoxExt(String text, String tooltip) {
		this.check = new CheckBox(text);
		FxBase.setTooltip(check, tooltip);
	}
	
	public boolean isSelected() {
		return this.check.isSelected();
	}

	/**
	 * Each call builds a new menu item, and every one of them holds the same check box.
	 */
	public MenuItem getMenuItem() {
		CustomMenuItem menuItem = new CustomMenuItem();
		menuItem.setContent(this.check);
		return menuItem;
	}

}
