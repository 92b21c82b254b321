package xmleditor.interfaces;

/**
 * Notified about file events that are not tree changes.
 */
public interface IMiscListener {

	/**
	 * The undo history of the file has been cleared.
	 */
	void historyCleared();
}
