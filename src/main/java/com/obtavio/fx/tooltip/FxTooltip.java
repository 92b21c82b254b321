package com.obtavio.fx.tooltip;

import javafx.application.Platform;
import javafx.scene.control.Control;
import javafx.scene.control.Tooltip;
import javafx.stage.Window;
import javafx.util.Duration;

/**
 * Tooltips of the application. A watcher thread, started by init, hides a tooltip that stays on
 * screen after its window has lost the focus.
 */
public class FxTooltip {

	private static final long CHECK_INTERVAL_MS = 500;
	private static final double MAX_WIDTH = 600;

	/**
	 * Volatile because init and stopThread write it while the watcher loop reads it on its own
	 * thread.
	 */
	private static volatile Thread watcher;
	/** The tooltip last shown; only touched on the FX thread. */
	private static Tooltip shown;

	/** Starts the watcher thread. */
	public static void init() {
		Thread thread = new Thread(() -> {
			// A later init replaces watcher, so an older thread ends after its next sleep.
			while (watcher == Thread.currentThread()) {
				try {
					Thread.sleep(CHECK_INTERVAL_MS);
				} catch (InterruptedException e) {
					return;
				}
				// Tooltip checks must run on the FX thread.
				Platform.runLater(FxTooltip::hideIfWindowInactive);
			}
		}, "FxTooltip");
		// Daemon, so it never keeps the JVM running.
		thread.setDaemon(true);
		watcher = thread;
		thread.start();
	}

	/** Ends the watcher thread; may be called more than once. */
	public static void stopThread() {
		Thread thread = watcher;
		// Cleared before interrupting, so the loop also ends if the interrupt misses the sleep.
		watcher = null;
		if (thread != null) {
			thread.interrupt();
		}
	}

	/** Sets the tooltip text of the control. */
	public static void apply(Control control, String text) {
		setTooltip(control, text);
	}

	/** Sets the tooltip text of the control; null or an empty text removes the tooltip. */
	public static void setTooltip(Control control, String text) {
		if (text == null || text.isEmpty()) {
			control.setTooltip(null);
			return;
		}
		Tooltip tooltip = new Tooltip(text);
		tooltip.setWrapText(true);
		tooltip.setMaxWidth(MAX_WIDTH);
		tooltip.setShowDuration(Duration.seconds(30));
		tooltip.setOnShown(e -> shown = tooltip);
		control.setTooltip(tooltip);
	}

	private static void hideIfWindowInactive() {
		Tooltip tooltip = shown;
		if (tooltip == null || !tooltip.isShowing()) {
			return;
		}
		Window owner = tooltip.getOwnerWindow();
		if (owner == null || !owner.isFocused()) {
			tooltip.hide();
			shown = null;
		}
	}
}
