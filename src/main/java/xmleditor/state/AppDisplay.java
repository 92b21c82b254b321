package xmleditor.state;

import com.obtavio.fx.window.AppWindowFx;

import javafx.stage.Stage;

import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.Config;

/**
 * Display settings of the main window.
 */
public class AppDisplay {

	/** Font size of the GUI at a scale of 100 percent. */
	private static final int DEFAULT_FONT_SIZE = 11;

	/**
	 * Sets the base font size of the main window.
	 *
	 * @param size font size in pixels, -1 to derive it from the configured GUI scale
	 */
	public static void setDefaultGUIFont(int size) {
		Stage stage = AppWindowFx.getStage();
		// Before the window has a scene, the call has no effect.
		if (stage == null || stage.getScene() == null) {
			return;
		}
		if (size == -1) {
			// E.g. a font factor of 1.5 gives round(11 * 1.5) = round(16.5) = 17 px.
			size = (int) Math.round(DEFAULT_FONT_SIZE * Config.getFontFactor());
		}
		// setStyle replaces the whole inline style of the root, so any other inline style set
		// there is lost.
		stage.getScene().getRoot().setStyle("-fx-font-size: " + size + "px;");
	}

	/**
	 * Shows the application name and the path of the selected file in the main window title.
	 */
	public static void updateFrameTitles() {
		Stage stage = AppWindowFx.getStage();
		if (stage == null) {
			return;
		}
		String title = L.get("APP_NAME_FULL");
		ObjectMaster om = AppWindow.getObjectMasterMainWindow();
		if (om != null) {
			String filepath = om.getFilepath();
			title += " - " + (filepath == null ? L.get("FILE_NEW") : filepath);
		}
		stage.setTitle(title);
	}
}
