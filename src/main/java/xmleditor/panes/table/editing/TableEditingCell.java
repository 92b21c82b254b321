/*
 * Table cell that shows a FileTreeNode row's string value as text and swaps in a lazily built
 * TextField while editing. startEdit, commitEdit and cancelEdit keep the shared TableEditState
 * isEditing flag in step with the cell. Cancelling or losing focus commits the typed text unless
 * Escape cleared performCommitOnFocusLost first. A null item is shown as an empty string on a
 * light grey background, so null cells stand apart from empty-string cells.
 */
package xmleditor.panes.table.editing;

import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.paint.Color;

import xmleditor.misc.Config;
import xmleditor.panes.table.state.TableEditState;
import xmleditor.tree.FileTreeNode;

/**
 * Single cell in the table
 */
public class TableEditingCell extends TableCell<FileTreeNode, String>
{
	// UI
	// ==
	private TextField 				textField;
	private TableEditState  		editState;
	/**
	 * Escape clears this so the cancel and focus loss that follow do not commit; it is set true
	 * again whenever the text field gains focus.
	 */
	private boolean                 performCommitOnFocusLost = true; 
	private static Background       backgroundIsNull = new Background(new BackgroundFill(Color.rgb(238, 238, 238), null, null));
	
	public TableEditingCell(TableEditState editState)
	{
		this.editState = editState;
		setPadding(new Insets(0));
	}
	
	/**
	 * Start editing value, requires focus for the text field
	 */
	@Override
	public void startEdit()
	{
		editState.isEditing.setTrue();		
		super.startEdit();
		
		// The text field is built once per cell on its first edit; later edits only reload its
		// text.
		if (textField == null)
		{
			createTextField();
		}
		else
		{
			textField.setText(getString());
		}
		setGraphic(textField);
	    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

	    textField.selectAll();
		textField.requestFocus();
	}
	
	@Override
	public void commitEdit(String value)
	{
		super.commitEdit(value);
		editState.isEditing.setFalse();
	}

	@Override
	public void cancelEdit()
	{
		// Unless Escape was pressed, a cancel still commits what was typed, so leaving a cell
		// keeps the edit.
		if (performCommitOnFocusLost)
		{
			String value = textField.getText();
			commitEdit(value);
		}
		super.cancelEdit();
		editState.isEditing.setFalse();

		setText(getString());
		setContentDisplay(ContentDisplay.TEXT_ONLY);
	}
	
	@Override
	protected void layoutChildren()
	{		
		super.layoutChildren();
		updateBackground();
	}
	
	@Override
	public void updateItem(String item, boolean empty)
	{
		super.updateItem(item, empty);
	
		if (empty)
		{
			setText(null);
			setGraphic(null);
		}
		else
		{ 
			if (textField != null)
			{
				textField.setText(getString());
			}
			if (isEditing())
			{
				setGraphic(textField);
				setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
			}
			else
			{
				setText(getString());
				setContentDisplay(ContentDisplay.TEXT_ONLY);
			}			
		}
		updateBackground();
	}
	
	private void updateBackground()
	{
		boolean selected		= isSelected();
		boolean empty			= isEmpty();
		// Empty and selected cells keep the table's own background, so the selection highlight is
		// not overwritten.
		if (empty) return;
		if (selected) return;
		
		boolean isNull			= isNull();
		if (isNull)
		{
			setBackground(backgroundIsNull);
		}
		else
		{
			setBackground(null);
		}
	}
	
	private void createTextField()
	{
		textField = new TextField(getString());
		textField.setMinWidth(this.getWidth() - this.getGraphicTextGap() * 2);
		// A scale of 100 gives padding 2 1 2 1, any other value up to 110 (including below 100)
		// gives 1, and above 110 gives 0.
		int guiSize = Config.getIntProperty("guiFontScale", 100);
		if (guiSize == 100)
		{
			textField.setStyle("-fx-padding: 2 1 2 1;");
		}
		else if (guiSize <= 110)
		{
			textField.setStyle("-fx-padding: 1 1 1 1;");
		}		
		else
		{
			textField.setStyle("-fx-padding: 0 0 0 0;");
		}
		
		textField.setOnKeyPressed(t ->
		{
			if (t.getCode() == KeyCode.ENTER)
			{
				// Consumed so the Enter press does not also reach the table's own key handling.
				t.consume();
				commitEdit(textField.getText());
			}
			else if (t.getCode() == KeyCode.ESCAPE)
			{
				// don't commit, as lost focus will be done after this anyhow
				performCommitOnFocusLost = false;
				cancelEdit();
			}
		});

		textField.focusedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) ->
		{
			if (newValue)
			{
				performCommitOnFocusLost = true;
			}
			else
			{
				if (performCommitOnFocusLost)
				{
					commitEdit(textField.getText());
				}
			}
		});
	}
	
	private String getString()
	{
		// Null items show as an empty string; isNull keeps them apart for the grey background.
		return getItem() == null ? "" : getItem();
	}
	
	private boolean isNull()
	{
		return getItem() == null;
	}
}
