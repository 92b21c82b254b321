package com.obtavio.menu.factory;

import com.obtavio.menu.menudef.CheckMenuItemDef;
import com.obtavio.menu.menudef.MenuDef;
import com.obtavio.menu.menudef.MenuItemDef;
import com.obtavio.menu.menudef.RadioMenuItemDef;
import com.obtavio.menu.menudef.base.MenuEntryDef;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * Builds single menu items from their definitions.
 */
public class MenuItemFactory {

	/** Running on macOS, where the menus show no icons; set at start-up. */
	public static boolean isMac = false;

	/** The Swing button group that stands for each toggle group. */
	private static final Map<ToggleGroup, ButtonGroup> swingGroups = new WeakHashMap<>();

	/** Builds the JavaFX item; a submenu with its items. */
	public static MenuItem createFx(MenuEntryDef entry) {
		// Separators and submenus return before the cast to MenuItemDef; a MenuDef is no
		// MenuItemDef.
		if (entry.isSeparator()) {
			return new SeparatorMenuItem();
		}
		if (entry instanceof MenuDef menuDef) {
			return MenuFactory.createMenuFx(menuDef);
		}
		MenuItemDef def = (MenuItemDef) entry;
		MenuItem item;
		BooleanProperty selected = null;
		// Radio is tested before check because RadioMenuItemDef extends CheckMenuItemDef.
		if (def instanceof RadioMenuItemDef radioDef) {
			RadioMenuItem radio = new RadioMenuItem(def.getText());
			radio.setToggleGroup(radioDef.getToggleGroup());
			selected = radio.selectedProperty();
			item = radio;
		} else if (def instanceof CheckMenuItemDef) {
			CheckMenuItem check = new CheckMenuItem(def.getText());
			selected = check.selectedProperty();
			item = check;
		} else {
			item = new MenuItem(def.getText());
		}
		// True for both radio and check definitions, so selected was set above.
		if (def instanceof CheckMenuItemDef checkDef) {
			// The mark is set before the listener is added, so the initial value is not written
			// back.
			selected.set(checkDef.getSelected());
			// keeps the definition in step when the user or a toggle group changes the mark
			selected.addListener((o, oldValue, newValue) -> checkDef.setSelected(newValue));
		}
		item.setMnemonicParsing(def.isMnemonicParsing());
		item.setAccelerator(def.getAccelerator());
		// The action is read at click time, so setOnAction after building still applies.
		item.setOnAction(e -> {
			if (def.getOnAction() != null) {
				def.getOnAction().run();
			}
		});
		applyCommonFx(item, def);
		// From here on, setters of the definition update this item.
		def.setItemFx(item);
		return item;
	}

	/** Builds the Swing item; its action runs on the JavaFX thread. */
	public static JMenuItem createSwing(MenuEntryDef entry) {
		// Unlike createFx, this has no separator case; fillSwing adds separators itself.
		if (entry instanceof MenuDef menuDef) {
			return MenuFactory.createMenuSwing(menuDef);
		}
		MenuItemDef def = (MenuItemDef) entry;
		JMenuItem item;
		if (def instanceof RadioMenuItemDef radioDef) {
			item = new JRadioButtonMenuItem(def.getText());
			if (radioDef.getToggleGroup() != null) {
				// Keys are held weakly, so an entry goes once its ToggleGroup is used nowhere
				// else; radios without a group toggle on their own.
				swingGroups.computeIfAbsent(radioDef.getToggleGroup(), g -> new ButtonGroup()).add(item);
			}
		} else if (def instanceof CheckMenuItemDef) {
			item = new JCheckBoxMenuItem(def.getText());
		} else {
			item = new JMenuItem(def.getText());
		}
		if (def instanceof CheckMenuItemDef checkDef) {
			item.setSelected(checkDef.getSelected());
			item.addItemListener(e -> checkDef.setSelected(item.isSelected()));
		}
		item.setEnabled(!def.isDisable());
		// Swing uses the definition's KeyStroke, not its KeyCombination.
		item.setAccelerator(def.getKeyStroke());
		item.addActionListener(e -> {
			if (def.getOnAction() != null) {
				// Swing calls this on its event thread; the action is handed to the JavaFX
				// application thread.
				Platform.runLater(def.getOnAction());
			}
		});
		def.setItemSwing(item);
		return item;
	}

	/** Applies what all JavaFX items share: icon and disabled state. */
	static void applyCommonFx(MenuItem item, MenuEntryDef def) {
		// Icons are left out on macOS.
		if (def.getImage() != null && !isMac) {
			item.setGraphic(new ImageView(def.getImage()));
		}
		item.setDisable(def.isDisable());
	}
}
