package xmleditor.main;

/**
 * Model of the main application window
 */
public class EditorWindowModel {

	/**
	 * Holds no state yet.
	 */
	public EditorWindowModel() {
	}

}
