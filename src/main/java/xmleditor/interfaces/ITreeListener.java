package xmleditor.interfaces;

/**
 * Notified about selection and data changes of the file tree.
 */
public interface ITreeListener {

	/**
	 * The selection of the tree has changed.
	 */
	void treeNodeSelectedChanged();

	/**
	 * The content of the tree (the document) has changed.
	 */
	void treeDataChanged();
}
