/*
 * Installs one key handler on a TableView that maps shortcuts to PaneTableedit actions: Ctrl+C
 * copies cells, plain Insert or Ctrl+Down adds a row, Ctrl+Up adds above, Ctrl+Delete removes a
 * row and Ctrl+V pastes. Each key it handles is consumed so the table does not act on it too.
 */
package xmleditor.panes.table.editing;

import javafx.event.EventHandler;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import xmleditor.panes.table.PaneTableedit;

/**
 * Handles key events within a table view
 */
public class TableKeyListener 
{
	private EventHandler<KeyEvent> 	keyPressed;
	private PaneTableedit			view;

	public TableKeyListener(PaneTableedit view, TableView<?> tableView)
	{
		this.view = view;
		this.keyPressed = new EventHandler<KeyEvent>()
		{
			@Override
			public void handle(KeyEvent event)
			{
				handleKey(event);
			}
		};
		// setOnKeyPressed replaces any key handler already set on this table.
		tableView.setOnKeyPressed(keyPressed);
	}
	
	private void handleKey(KeyEvent event)
	{
		boolean ctrl = event.isControlDown();
		boolean alt  = event.isAltDown();
		boolean shift= event.isShiftDown();
		KeyCode code = event.getCode();		
		
		// Ctrl-C
		if (ctrl && !alt && (code == KeyCode.C))
		{
			view.onCopyCells();
			event.consume();
		}
				
		// just Insert-key
		if (!alt && !shift && !ctrl && (code == KeyCode.INSERT))
		{
			view.onAddRow();
			event.consume();
		}
		
		if (!alt && !shift && ctrl)
		{
			if (code == KeyCode.DOWN)
			{
				view.onAddRow();
				event.consume();
			}
			if (code == KeyCode.UP)
			{
				view.addAbove();
				event.consume();
			}			
			if (code == KeyCode.DELETE)
			{
				view.onRemoveRow();
				event.consume();
			}
			if (code == KeyCode.V)
			{
				view.onPasteCellValues();
				event.consume();
			}
		}
	}	
	public void destroy()
	{
		view = null;
	}
}
