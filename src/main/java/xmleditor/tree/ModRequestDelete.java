package xmleditor.tree;

import org.jdom2.Content;

/**
 * Pending deletion of a node. Two requests are equal if they refer to the same content object.
 */
public class ModRequestDelete extends ModRequest {

	private final Content node;

	public ModRequestDelete(Content node) {
		this.type = TYPE_DELETE;
		this.node = node;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ModRequestDelete)) {
			return false;
		}
		// Identity is compared, not Content.equals, so two nodes that look alike are separate
		// requests. hashCode uses identityHashCode to match this.
		return ((ModRequestDelete) obj).node == node;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(node);
	}
}
