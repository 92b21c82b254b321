package xmleditor.state;

import xmleditor.file.ObjectMaster;

/**
 * Actions on the state of the file selected in the main window.
 */
public class StateActions {

	/**
	 * Clears the undo history of the selected file.
	 */
	public static void triggerClearHistory() {
		ObjectMaster om = AppWindow.getObjectMasterMainWindow();
		// With no file selected, or no tree manager yet, there is nothing to clear.
		if (om == null || om.getFileTreeManager() == null) {
			return;
		}
		om.getFileTreeManager().clearHistory();
	}
}
