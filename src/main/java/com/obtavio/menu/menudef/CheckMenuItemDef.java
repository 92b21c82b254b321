package com.obtavio.menu.menudef;

import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.RadioMenuItem;

/**
 * A menu item with a check mark. The action runs after the mark has toggled.
 */
public class CheckMenuItemDef extends MenuItemDef {

	private boolean selected = false;

	public CheckMenuItemDef(String text) {
		super(text);
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		// The built items' listeners call back here with the same value; an unchanged mark fires
		// no further change, which ends the round trip.
		this.selected = selected;
		if (itemFx instanceof CheckMenuItem check) {
			check.setSelected(selected);
		} else if (itemFx instanceof RadioMenuItem radio) {
			radio.setSelected(selected);
		}
		if (itemSwing != null) {
			itemSwing.setSelected(selected);
		}
	}
}
