package com.obtavio.fx.util;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;

/**
 * Key combinations for menus and key handlers. "Meta" is the platform's shortcut key: Command on
 * macOS, Ctrl elsewhere.
 */
public class FxKeyUtils {

	/** The key alone, given by name, e.g. "F9". */
	public static KeyCombination key(String key) {
		return KeyCombination.keyCombination(key);
	}

	public static KeyCombination key(KeyCode code) {
		return new KeyCodeCombination(code);
	}

	/** Shortcut key plus the key given by name, e.g. "s". */
	public static KeyCombination meta(String key) {
		// Upper-casing makes "s" the key name "S", so meta("s") gives "Shortcut+S" as a key code
		// combination.
		return KeyCombination.keyCombination("Shortcut+" + key.toUpperCase());
	}

	public static KeyCombination metaShift(String key) {
		return KeyCombination.keyCombination("Shortcut+Shift+" + key.toUpperCase());
	}

	public static KeyCombination metaByCode(KeyCode code) {
		// SHORTCUT_DOWN is resolved per platform when matching, to Command on macOS.
		return new KeyCodeCombination(code, KeyCombination.SHORTCUT_DOWN);
	}

	public static KeyCombination metaShiftByCode(KeyCode code) {
		return new KeyCodeCombination(code, KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN);
	}

	/** Whether the shortcut key (Ctrl, Command on macOS) is held. */
	public static boolean isCtrlDown(KeyEvent event) {
		// Checks Shortcut, not Control, despite the method name.
		return event.isShortcutDown();
	}
}
