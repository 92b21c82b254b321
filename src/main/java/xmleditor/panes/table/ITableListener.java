/*
 * Callbacks for when a table pane's selection changes or it is clicked.
 */
package xmleditor.panes.table;

public interface ITableListener
{
	void tableSelectionChanged(PaneTableedit paneTableedit);

	void tableClicked(PaneTableedit paneTableedit);
}
