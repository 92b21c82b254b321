package cp.dialog;

import com.obtavio.fx.alerts.Alerts;
import com.obtavio.fx.dialog.base.DialogBase;

import javafx.scene.control.ButtonType;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Message boxes over a given owner window.
 */
public class MessageBase {

	/** Gives the stage the icon of the application, e.g. a window undocked from the main window. */
	public static void applyMainWindowIcon(Stage stage) {
		// The contains check stops repeated calls from adding the icon twice; nothing is added
		// when no application icon is set.
		if (DialogBase.APP_ICON_IMAGE != null && !stage.getIcons().contains(DialogBase.APP_ICON_IMAGE)) {
			stage.getIcons().add(DialogBase.APP_ICON_IMAGE);
		}
	}

	/** @param owner may be null */
	public static void openInformation(Window owner, String title, String message) {
		Alerts.showInformation(owner, title, message);
	}

	/** True for Yes, false for No. */
	public static Boolean showConfirmDialogYesNo(Window owner, String mainMessage, String secondaryMessage, String title) {
		// Anything but YES counts as No, so the result is never null.
		return showConfirmYesNo(owner, mainMessage, secondaryMessage, title) == ButtonType.YES;
	}

	/** Returns ButtonType.YES or ButtonType.NO. */
	public static ButtonType showConfirmYesNo(Window owner, String mainMessage, String secondaryMessage, String title) {
		return Alerts.showConfirmYesNo(owner, mainMessage, secondaryMessage, title);
	}

	/** Returns ButtonType.YES, NO or CANCEL. */
	public static ButtonType showConfirmYesNoCancel(Window owner, String mainMessage, String secondaryMessage, String title) {
		return Alerts.showConfirmYesNoCancel(owner, mainMessage, secondaryMessage, title);
	}
}
