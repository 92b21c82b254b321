/*
 * Base editor content that holds the dock node it is shown in; both type checks return false here.
 */
package xmleditor.content;

import com.anchorage.docks.node.DockNode;

public class EditorContent {

	// common editor content members
	private DockNode dockNode;

	public boolean isXml() {
		return false;
	}

	public boolean isRecent() {
		return false;
	}

	// Getters & Setters

	public DockNode getDockNode() {
		return dockNode;
	}

	public void setDockNode(DockNode dockNode) {
		this.dockNode = dockNode;
	}

}
