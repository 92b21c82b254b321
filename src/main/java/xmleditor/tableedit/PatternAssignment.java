package xmleditor.tableedit;

import com.obtavio.misc.PathSteps;

/**
 * Assigns a table pattern to a node of a file tree. The node is kept by its path, so the
 * assignment still applies after the document has been reloaded.
 */
public class PatternAssignment {

	private final PathSteps path;
	private final PatternFlexible pattern;

	public PatternAssignment(PathSteps path, PatternFlexible pattern) {
		this.path = path;
		this.pattern = pattern;
	}

	/**
	 * Returns true, if the assignment is made for the node at the given path.
	 */
	public boolean appliesTo(PathSteps nodePath) {
		// Both paths are compared in the same string form, with indices and content. A node at the
		// same position therefore matches after a reload.
		String pathString = path.getPathStringWithIndicesAndContentIgnoreFirst();
		return pathString.equals(nodePath.getPathStringWithIndicesAndContentIgnoreFirst());
	}

	public PatternFlexible getPattern() {
		return pattern;
	}
}
