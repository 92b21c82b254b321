package com.obtavio.fx.util;

import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;

/**
 * Links controls so that they act together.
 */
public class FxInteractionUtils {

	/** Puts the toggles into a new group, so that at most one of them is selected. */
	public static ToggleGroup setToggleGroup(Toggle... toggles) {
		ToggleGroup group = new ToggleGroup();
		for (Toggle toggle : toggles) {
			// A toggle already in another group leaves that group for the new one.
			toggle.setToggleGroup(group);
		}
		return group;
	}
}
