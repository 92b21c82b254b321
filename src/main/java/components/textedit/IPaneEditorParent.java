package components.textedit;

import com.anchorage.docks.node.DockNode;

/**
 * Basis interface for the text editor "PaneEditor".
 */
public interface IPaneEditorParent {

	/**
	 * @return the DockNode containing the editor.
	 */
	DockNode getDockNode();


	/**
	 * Sets the "dirty" status. Normally the editor content is compared with the file content (if loaded).
	 *
	 * @param isDirty  True if the editor content differs from the file content.
	 */
	void setDirty(boolean isDirty);
}
