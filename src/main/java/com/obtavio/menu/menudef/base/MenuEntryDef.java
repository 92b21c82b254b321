package com.obtavio.menu.menudef.base;

import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;

import javax.swing.JMenuItem;

/**
 * Definition of a menu entry, independent of the toolkit. The factory builds a JavaFX (or Swing)
 * item from it; later changes of the definition are passed on to the built item.
 */
public abstract class MenuEntryDef {

	protected String text;
	protected Image image;
	protected boolean disable = false;
	/** The item built from this definition, null until built. */
	protected MenuItem itemFx;
	/**
	 * Null until the factory builds a Swing item.
	 */
	protected JMenuItem itemSwing;

	public MenuEntryDef() {
	}

	public MenuEntryDef(String text) {
		this.text = text;
	}

	public boolean isSeparator() {
		return false;
	}

	/**
	 * Changes reach whichever items are built; before that only the field is kept and read at
	 * build time.
	 */
	public void setDisable(boolean isDisable) {
		disable = isDisable;
		if (itemFx != null) {
			itemFx.setDisable(isDisable);
		}
		if (itemSwing != null) {
			itemSwing.setEnabled(!isDisable);
		}
	}

	public boolean isDisable() {
		return disable;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		if (itemFx != null) {
			itemFx.setText(text);
		}
		if (itemSwing != null) {
			itemSwing.setText(text);
		}
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		// Read only when an item is built; an already built item keeps its icon.
		this.image = image;
	}

	/** Called by the factory with the item it built. */
	public void setItemFx(MenuItem itemFx) {
		this.itemFx = itemFx;
	}

	/** Called by the factory with the item it built. */
	public void setItemSwing(JMenuItem itemSwing) {
		this.itemSwing = itemSwing;
	}
}
