package xmleditor.interfaces;

/**
 * Notified when the tree manager has loaded a (new) document.
 */
public interface IDocumentChangedListener {

	/**
	 * Shows the new root tree node of the document.
	 */
	void updateTreeRoot();
}
