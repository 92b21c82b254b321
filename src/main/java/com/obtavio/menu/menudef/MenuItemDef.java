package com.obtavio.menu.menudef;

import com.obtavio.menu.menudef.base.MenuEntryDef;

import javafx.scene.input.KeyCombination;

import javax.swing.KeyStroke;

/**
 * A menu item that runs an action.
 */
public class MenuItemDef extends MenuEntryDef {

	/**
	 * True by default, so an underscore in the text marks the mnemonic instead of showing.
	 */
	private boolean mnemonicParsing = true;
	private Runnable onAction;
	private KeyCombination accelerator;
	private KeyStroke keyStroke;

	public MenuItemDef(String text) {
		super(text);
	}

	/** @param mnemonicParsing false shows underscores of the text, e.g. in file paths */
	public MenuItemDef(String text, boolean mnemonicParsing) {
		super(text);
		this.mnemonicParsing = mnemonicParsing;
	}

	public boolean isMnemonicParsing() {
		return mnemonicParsing;
	}

	public Runnable getOnAction() {
		return onAction;
	}

	public void setOnAction(Runnable onAction) {
		this.onAction = onAction;
	}

	public KeyCombination getAccelerator() {
		return accelerator;
	}

	/** Shortcut of the JavaFX item. */
	public void setAccelerator(KeyCombination accelerator) {
		// JavaFX and Swing shortcuts are kept apart; each setter updates only its own built item.
		this.accelerator = accelerator;
		if (itemFx != null) {
			itemFx.setAccelerator(accelerator);
		}
	}

	public KeyStroke getKeyStroke() {
		return keyStroke;
	}

	/** Shortcut of the Swing item. */
	public void setKeyStroke(KeyStroke keyStroke) {
		this.keyStroke = keyStroke;
		if (itemSwing != null) {
			itemSwing.setAccelerator(keyStroke);
		}
	}
}
