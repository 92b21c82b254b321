package xmleditor.state;

import com.obtavio.fx.util.FxWindowUtils;
import com.obtavio.fx.window.AppWindowFx;

import javafx.application.Platform;

import xmleditor.Startup;
import xmleditor.controller.ControllerFileClose;
import xmleditor.file.ObjectMaster;
import xmleditor.main.EditorMenubar;
import xmleditor.main.EditorToolbar;
import xmleditor.misc.Config;

/**
 * State of the main window: its menu bar, tool bar and the file shown in it.
 */
public class AppWindow {

	public static EditorMenubar editorMenubar = null;
	public static EditorToolbar editorToolbar = null;

	/** Object master of the file selected in the main window, null if none. */
	private static ObjectMaster objectMasterMainWindow = null;

	public static ObjectMaster getObjectMasterMainWindow() {
		return objectMasterMainWindow;
	}

	public static void setObjectMasterMainWindow(ObjectMaster om) {
		objectMasterMainWindow = om;
	}

	/**
	 * Closes all files (asking to save modified ones), stores the window size and the
	 * configuration and exits the application.
	 *
	 * @param forceExit also end the VM after the shutdown (e.g. if a Swing menu keeps it alive)
	 * @return false, if the user cancelled closing a file; the application then keeps running
	 */
	public static boolean closeApplication(boolean forceExit) {
		if (AppInst.filepanesView != null) {
			// closeFilesAll asks about each modified file. If a file is still open afterwards, the
			// user cancelled, and nothing is stored.
			ControllerFileClose.closeFilesAll();
			if (!AppInst.filepanesView.getFiles().isEmpty()) {
				return false;
			}
		}

		if (AppWindowFx.getStage() != null) {
			// The size is taken while the stage still exists, before Platform.exit.
			Config.setProperty(Startup.WINDOW_KEY, FxWindowUtils.getSizeStored(AppWindowFx.getStage()));
		}
		Config.writeConfig();

		// This is set before Platform.exit, so it is already in place when the application stops.
		Startup.forceExit = forceExit;
		Platform.exit();
		return true;
	}
}
