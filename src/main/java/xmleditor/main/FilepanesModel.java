package xmleditor.main;

/**
 * Model of the Filepanes area with the files displayed in panes.
 */
public class FilepanesModel {

	/**
	 * Holds no state yet.
	 */
	public FilepanesModel() {
	}

}
