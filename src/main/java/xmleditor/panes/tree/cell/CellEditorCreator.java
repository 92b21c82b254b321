package xmleditor.panes.tree.cell;

import javafx.geometry.Insets;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

import xmleditor.controls.AutoCompleteTextField;
import xmleditor.file.ObjectMaster;
import xmleditor.panes.tree.TreeEditState;
import xmleditor.tree.TextPart;

/**
 * Creates the graphic for editing one line in the tree.
 */
public class CellEditorCreator {
	
	
	// Instance
	// --------------------------------------------------------------------------------------------

	/** Text parts before the editor. */
	private CellContentCreator before;
	
	/** Text parts behind the editor. */
	private CellContentCreator after;
	
	/** Text field for editing. */
	private AutoCompleteTextField<String> textField;

	/** Text part before. editor, after. */
	private HBox editorFull = new HBox();

	/** Current edit state instance. */
	private TreeEditState editState;
	

	// Constructor
	// --------------------------------------------------------------------------------------------

	/**
	 * Creates the instance.
	 */
	public CellEditorCreator(ObjectMaster om) {
		before = new CellContentCreator(om);
		after = new CellContentCreator(om);
		
		// The listener reads the editState field, which is set only in init(). Opening the list
		// before init() would dereference null.
		AutoCompleteTextField.IAutoCompleteListener autoCompleteListener = new AutoCompleteTextField.IAutoCompleteListener() {
			@Override
			public boolean openList() {
				// Completion opens only when editing the name of element content.
				if (! editState.isContentName())
					return false; // Only for tag names
				return true;
			}
			@Override
			public void beforeShowList() {
				
				// Makes sure the completion lists are filled before choosing between attribute
				// names and element names.
				om.getFileTreeManager().completion.checkCompletionsListsFilled();
				
				if (editState.isTargetAttribute())
					textField.setEntries(om.getFileTreeManager().completion.getSelectionListAttributeNames());
				else if (editState.isTargetContent())
					textField.setEntries(om.getFileTreeManager().completion.getSelectionListElementNames());
			}
		};
		
		textField = new AutoCompleteTextField<>(autoCompleteListener);
	}
	
	
	// Init
	// --------------------------------------------------------------------------------------------

	/**
	 * Initializes the editor.
	 * 
	 * @param editState
	 */
	public void init(TreeEditState editState, TextPart rootTextPart) {
		this.editState = editState;
		
		textField.setPadding(new Insets(1, 3, 1, 3));
		textField.setMinWidth(250);
		
		// The null renderMode makes both creators paint partial lines. The left creator paints the
		// text up to the edited part, and the right creator paints the text after it.
		before.applyContent(rootTextPart,
							null,
							editState.getAttribute(),
							true,
							false,
							editState.isEditName(),
							editState.isEditValue(),
							editState.isEditNameAndValue());
		
		after.applyContent(rootTextPart,
						   null,
						   editState.getAttribute(),
						   false,
						   true,
						   editState.isEditName(),
						   editState.isEditValue(),
						   editState.isEditNameAndValue());
		
		// Rebuilt on each init as before, field, after, so the text field sits where the edited
		// text was.
		editorFull.getChildren().clear();
		editorFull.getChildren().add(before.getTextContent());
		editorFull.getChildren().add(textField);
		editorFull.getChildren().add(after.getTextContent());
	} 

	
	// Getter
	// --------------------------------------------------------------------------------------------

	/**
	 * Returns the text part container.
	 * 
	 * @return the text part container.
	 */
	public HBox getEditorFull() {
		return editorFull;
	}

	
	/**
	 * Returns the text field for editing.
	 * 
	 * @return the text field.
	 */
	public TextField getTextField() {
		return textField;
	}


	/**
	 * @return the before
	 */
	public CellContentCreator getBefore() {
		return before;
	}


	/**
	 * @return the after
	 */
	public CellContentCreator getAfter() {
		return after;
	}


	// Destroy
	// --------------------------------------------------------------------------------------------

	/**
	 * Called just before this object is discarded.
	 */
	public void destroy() {
		// Only the references are dropped. The creators' own destroy() methods are not called.
		before = null;
		after = null;
	}


}
