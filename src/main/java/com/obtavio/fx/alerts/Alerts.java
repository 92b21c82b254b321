package com.obtavio.fx.alerts;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.window.AppWindowFx;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.Region;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Message and confirmation boxes, opened over the primary stage unless an owner is given.
 */
public class Alerts {

	public static void showError(String message, String title) {
		show(AlertType.ERROR, message, title);
	}

	public static void showWarning(String message, String title) {
		show(AlertType.WARNING, message, title);
	}

	public static void showInformation(String message, String title) {
		show(AlertType.INFORMATION, message, title);
	}

	/** Information over the given owner; title first, as the message boxes of the application pass it. */
	public static void showInformation(Window owner, String title, String message) {
		// Title comes before message here, unlike showInformation(message, title).
		create(owner, AlertType.INFORMATION, null, message, title).showAndWait();
	}

	/** Returns the button pressed, YES or NO; closing the box gives NO. */
	public static ButtonType showConfirmYesNo(String mainMessage, String secondaryMessage, String title) {
		return showConfirmYesNo(AppWindowFx.getStage(), mainMessage, secondaryMessage, title);
	}

	public static ButtonType showConfirmYesNo(Window owner, String mainMessage, String secondaryMessage, String title) {
		return confirm(owner, mainMessage, secondaryMessage, title, ButtonType.YES, ButtonType.NO);
	}

	/** Returns the button pressed, YES, NO or CANCEL; closing the box gives CANCEL. */
	public static ButtonType showConfirmYesNoCancel(String mainMessage, String secondaryMessage, String title) {
		return showConfirmYesNoCancel(AppWindowFx.getStage(), mainMessage, secondaryMessage, title);
	}

	public static ButtonType showConfirmYesNoCancel(Window owner, String mainMessage, String secondaryMessage, String title) {
		return confirm(owner, mainMessage, secondaryMessage, title, ButtonType.YES, ButtonType.NO, ButtonType.CANCEL);
	}

	/** True only for Yes; No, Cancel and closing give false. */
	public static boolean showConfirmYesNoCancelIsYes(String mainMessage, String secondaryMessage, String title) {
		// Null, No and Cancel all give false.
		return showConfirmYesNoCancel(mainMessage, secondaryMessage, title) == ButtonType.YES;
	}

	/** True only for Yes. */
	public static boolean showConfirmDialogYesNo(String mainMessage, String secondaryMessage, String title) {
		return showConfirmYesNo(mainMessage, secondaryMessage, title) == ButtonType.YES;
	}

	private static void show(AlertType type, String message, String title) {
		// Simple boxes have no header; the message alone fills the content area.
		create(AppWindowFx.getStage(), type, null, message, title).showAndWait();
	}

	private static ButtonType confirm(Window owner, String mainMessage, String secondaryMessage, String title,
			ButtonType... buttons) {
		Alert alert = create(owner, AlertType.CONFIRMATION, mainMessage, secondaryMessage, title);
		// Replaces the default OK and Cancel of a confirmation alert with exactly the given
		// buttons.
		alert.getButtonTypes().setAll(buttons);
		Optional<ButtonType> result = alert.showAndWait();
		// Null when the dialog ends without a result.
		return result.orElse(null);
	}

	private static Alert create(Window owner, AlertType type, String header, String content, String title) {
		Alert alert = new Alert(type);
		// A hidden window is not used as owner; the alert then opens without one.
		if (owner != null && owner.isShowing()) {
			alert.initOwner(owner);
		}
		alert.setTitle(title);
		alert.setHeaderText(header);
		alert.setContentText(content);
		// Long messages wrap instead of being cut.
		alert.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
		// Sets the icon on the alert's own window, which JavaFX creates as a Stage.
		if (DialogBase.APP_ICON_IMAGE != null) {
			((Stage) alert.getDialogPane().getScene().getWindow()).getIcons().add(DialogBase.APP_ICON_IMAGE);
		}
		return alert;
	}
}
