/*
 * Supplies a table's cell text, column titles and row and column counts by index.
 */
package xmleditor.panes.table.model;

import com.obtavio.xml.factory.PathStepsCache;

public interface ITableValuesProvider
{
	public String getValueAt(int row, int col, PathStepsCache cache);
	public int getColumnCount();
	public int getRowCount();
	public String getColumnTitle(int col);
}
