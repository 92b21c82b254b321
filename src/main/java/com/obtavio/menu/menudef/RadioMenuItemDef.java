package com.obtavio.menu.menudef;

import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ToggleGroup;

/**
 * A menu item that is one choice of a group; selecting it deselects the others of its group.
 */
public class RadioMenuItemDef extends CheckMenuItemDef {

	private ToggleGroup toggleGroup;

	public RadioMenuItemDef(String text) {
		super(text);
	}

	public ToggleGroup getToggleGroup() {
		return toggleGroup;
	}

	public void setToggleGroup(ToggleGroup toggleGroup) {
		// Only the JavaFX item follows a later change; a Swing item keeps the button group it was
		// built with.
		this.toggleGroup = toggleGroup;
		if (itemFx instanceof RadioMenuItem radio) {
			radio.setToggleGroup(toggleGroup);
		}
	}
}
