/*
 * Removes icons from Swing buttons and accelerators from menu items, but only on macOS: the
 * removal methods return at once when App.isNotMac is set.
 */
package xmleditor.util;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

import xmleditor.misc.App;

public class MacUtil {

	public static void removeIcons(AbstractButton... buttons) {
		if (App.isNotMac) {
			return;
		}

		for (AbstractButton button : buttons) {
			button.setIcon(null);
		}
	}

	public static void removeShortcuts(JMenuItem... items) {
		if (App.isNotMac) {
			return;
		}

		for (JMenuItem item : items) {
			item.setAccelerator(null);
		}
	}

	@Deprecated
	public static void addShortcut(JMenuItem item, int key) {
		if (App.isNotMac) {
			return;
		}
	}

	@Deprecated
	public static void addShortcutShift(JMenuItem item, int key) {
		if (App.isNotMac) {
			return;
		}
	}
}
