package xmleditor.state;

import com.obtavio.misc.PathSteps;
import com.obtavio.xml.factory.PathStepsFactory;

import java.util.ArrayList;
import java.util.List;

import xmleditor.file.ObjectMaster;
import xmleditor.tableedit.PatternAssignment;
import xmleditor.tableedit.PatternFlexible;
import xmleditor.tableedit.ShowValueConfig;
import xmleditor.tree.FileTreeNode;

/**
 * Holds the state that is attached to the nodes of a file tree: the table patterns assigned to
 * nodes and the show-value configurations. It is cleared when a document is loaded.
 */
public class TreeStateManager {

	private ObjectMaster om;

	private List<PatternAssignment> patternAssignments = new ArrayList<>();
	private List<ShowValueConfig> showValueAssignments = new ArrayList<>();

	/**
	 * Creates the manager and registers it as om.treeStateManager.
	 */
	public TreeStateManager(ObjectMaster om) {
		this.om = om;
		// Creating a second manager for the same om replaces the first one there.
		om.treeStateManager = this;
	}

	/**
	 * Drops all assignments.
	 */
	public void reset() {
		// New lists are created instead of clearing the old ones, so lists returned earlier by the
		// getters keep their contents.
		patternAssignments = new ArrayList<>();
		showValueAssignments = new ArrayList<>();
	}

	// Table patterns
	// --------------------------------------------------------------------------------------------

	public List<PatternAssignment> getPatternAssignments() {
		return patternAssignments;
	}

	public void setPatternAssignments(List<PatternAssignment> assignments) {
		// The list is kept as given, not copied, so later changes made through either reference
		// affect both.
		patternAssignments = assignments;
	}

	/**
	 * Assigns the pattern to the node, replacing an earlier assignment of the node.
	 */
	public void setPatternAssignment(FileTreeNode treeNode, PatternFlexible pattern) {
		// The old assignment is removed first, so the node has a single assignment and getPattern
		// finds the new pattern.
		resetTablePatternAssignments(treeNode);
		patternAssignments.add(new PatternAssignment(getPath(treeNode), pattern));
	}

	/**
	 * Removes the pattern assignments of the node.
	 */
	public void resetTablePatternAssignments(FileTreeNode treeNode) {
		PathSteps path = getPath(treeNode);
		// Matching is by path, so any assignment made for the same position is removed.
		patternAssignments.removeIf(assignment -> assignment.appliesTo(path));
	}

	/**
	 * Returns the pattern assigned to the node of the file, null if there is none.
	 */
	public PatternFlexible getPattern(FileTreeNode treeNode, ObjectMaster om) {
		if (treeNode == null) {
			return null;
		}
		PathSteps path = getPath(treeNode);
		// The first matching assignment in list order wins.
		for (PatternAssignment assignment : patternAssignments) {
			if (assignment.appliesTo(path)) {
				return assignment.getPattern();
			}
		}
		return null;
	}

	private static PathSteps getPath(FileTreeNode treeNode) {
		// The path comes from the node's current position in the document. After a node moves,
		// assignments made at its old position no longer match it.
		return PathStepsFactory.getPathSteps(treeNode.getNode(), null);
	}

	// Show values
	// --------------------------------------------------------------------------------------------

	public List<ShowValueConfig> getChildNameAssignments() {
		return showValueAssignments;
	}

	public boolean hasChildNameAssignments() {
		return !showValueAssignments.isEmpty();
	}

	/**
	 * Sets the configurations again, e.g. after a reload; XPath based ones select their nodes anew.
	 */
	public void setShowValueAssignments(List<ShowValueConfig> configs) {
		// The list is kept as given, and each configuration is updated against this manager's
		// file.
		showValueAssignments = configs;
		for (ShowValueConfig config : configs) {
			config.updateTreeNodes(om);
		}
	}

	public void addShowValueNameAssigment(ShowValueConfig config) {
		showValueAssignments.add(config);
	}

	public void removeShowValueAssigments(ShowValueConfig config) {
		// Only the first entry equal to config is removed.
		showValueAssignments.remove(config);
	}

	/**
	 * Returns the configurations that apply to the node.
	 */
	public List<ShowValueConfig> getShowValueAssignments(FileTreeNode treeNode) {
		// A new list is built on each call; changing it does not change the assignments.
		List<ShowValueConfig> result = new ArrayList<>();
		for (ShowValueConfig config : showValueAssignments) {
			if (config.appliesToNode(treeNode)) {
				result.add(config);
			}
		}
		return result;
	}
}
