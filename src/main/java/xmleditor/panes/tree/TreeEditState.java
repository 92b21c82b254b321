package xmleditor.panes.tree;

import org.jdom2.Attribute;

import xmleditor.file.ObjectMaster;
import xmleditor.panes.tree.cell.TreeCellEdit;
import xmleditor.util.EditConstants;

/**
 * This object maintains all information about the tree edit state. The edit
 * state has the edit mode and the edit target. The target is an attribute or
 * tag content.
 * 
 * ATTRIBUTE, CONTENT, NAME, VALUE, BOTH
 */
public class TreeEditState {

	private ObjectMaster om;

	/** Name, value or both are edited. */
	private EditConstants.EditMode editMode;

	/** Attribute or tag content is edited. */
	private TreeCellEdit.TreeEditTarget editTarget;

	/** Edit by pressing a key (vs. click with mouse). */
	private boolean editOnKeyPressed = false;

	/** If editAttribute is set, this contains the attribute object. */
	private Attribute attribute;


	// Constructor
	// --------------------------------------------------------------------------------------------

	public TreeEditState(ObjectMaster om) {
		// Registers this instance as om.editState, so creating a second TreeEditState replaces the
		// one the rest of the editor reads.
		this.om = om;
		// Provide easy access in ObjectMaster
		this.om.editState = this;
	}


	// Getter
	// --------------------------------------------------------------------------------------------

	/**
	 * Returns the edit target.
	 */
	public TreeCellEdit.TreeEditTarget getEditTarget() {
		return editTarget;
	}

	
	/**
	 * Returns the edit mode.
	 */
	public EditConstants.EditMode getEditMode() {
		return editMode;
	}


	/**
	 * Returns the attribute that is edited.
	 */
	public Attribute getAttribute() {
		return attribute;
	}


	/**
	 * Returns true, if the edit target is an attribute.
	 */
	public boolean isTargetAttribute() {
		return editTarget == TreeCellEdit.TreeEditTarget.ATTRIBUTE;
	}


	/**
	 * Returns true, if the edit target is the tag content.
	 */
	public boolean isTargetContent() {
		return editTarget == TreeCellEdit.TreeEditTarget.CONTENT;
	}


	// Setter
	// --------------------------------------------------------------------------------------------

	/**
	 * Initializes the tree edit state for editing the tag content.
	 * 
	 * The edit mode only specifies if the name or the value or both are edited.
	 * Not all parts may actual exist in the edited line.
	 */
	public void setEditContent(EditConstants.EditMode priorityEditMode) {
		// Only mode and target are set here. Any attribute and key flag from an earlier attribute
		// edit stay until resetState().
		editMode = priorityEditMode;
		editTarget = TreeCellEdit.TreeEditTarget.CONTENT;
	}


	/**
	 * Initializes the tree edit state for editing an attribute.
	 * 
	 * The edit mode only specifies if the name or the value or both are edited.
	 * Not all parts may actual exist in the edited line.
	 */
	public void setEditAttribute(EditConstants.EditMode priorityEditMode, Attribute attribute, boolean editOnKeyPressed) {
		// Replaces mode, target, attribute and key flag together, so no part of an earlier edit
		// carries over.
		editMode = priorityEditMode;
		editTarget = TreeCellEdit.TreeEditTarget.ATTRIBUTE;
		this.attribute = attribute;
		this.editOnKeyPressed = editOnKeyPressed;
	}


	/**
	 * Sets the attribute.
	 */
	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
	}

	
	/**
	 * Gets, whether editing was done by key or some other way.
	 */
	public boolean getEditOnKeyPressed() {
		return editOnKeyPressed;
	}


	/**
	 * Clears the tree edit state.
	 */
	public void resetState() {
		// Afterwards isEmpty() returns true, and EditorTreeCell.startEdit() then refuses to open
		// an editor.
		editMode = null;
		editTarget = null;
		editOnKeyPressed = false;
		attribute = null;
	}

	
	/**
	 * Edits only the element name.
	 */
	public boolean isContentName() {
		// Both mode and target must match. A NAME edit on an attribute returns false, which keeps
		// auto-complete limited to element names.
		return editMode == EditConstants.EditMode.NAME &&
				editTarget == TreeCellEdit.TreeEditTarget.CONTENT;
	}

	
	/**
	 * Edits only the element value.
	 */
	public boolean isContentValue() {
		return editMode == EditConstants.EditMode.VALUE &&
				editTarget == TreeCellEdit.TreeEditTarget.CONTENT;
	}


	/**
	 * Edits the element name and the value.
	 */
	public boolean isContentNameAndValue() {
		return editMode == EditConstants.EditMode.BOTH &&
				editTarget == TreeCellEdit.TreeEditTarget.CONTENT;
	}

	
	/**
	 * Edits only the name.
	 */
	public boolean isEditName() {
		// Ignores the target. It is true for attribute and content edits alike.
		return editMode == EditConstants.EditMode.NAME;
	}


	/**
	 * Edits only the value.
	 */
	public boolean isEditValue() {
		return editMode == EditConstants.EditMode.VALUE;
	}


	/**
	 * Edits the name and the value.
	 */
	public boolean isEditNameAndValue() {
		return editMode == EditConstants.EditMode.BOTH;
	}


	/**
	 * Edits the attribute (name and/or value).
	 */
	public boolean isAttribute() {
		return editTarget == TreeCellEdit.TreeEditTarget.ATTRIBUTE;
	}


	/**
	 * Returns true, if the tree edit state was not initialized.
	 */
	public boolean isEmpty() {

		// The attribute and key flag are not checked. The state counts as empty only while mode
		// and target are both unset.
		if (editMode == null && editTarget == null)
			return true;

		return false;
	}
	
	
	// Util
	// --------------------------------------------------------------------------------------------

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TreeEditState [");
		builder.append("editMode=");
		builder.append(editMode);
		builder.append(", editTarget=");
		builder.append(editTarget);
		builder.append(", attribute=");
		builder.append(attribute);
		builder.append("]");
		return builder.toString();
	}

}
