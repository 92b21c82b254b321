package xmleditor.panes.table;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;

/**
 * One row of cell value properties, one per column, reused across refreshes so cells stay bound to
 * the same property.
 */
public class TableRow
{
	private List<SimpleStringProperty> values = new ArrayList<>();
	
	public SimpleStringProperty get(int colIndex)
	{
		SimpleStringProperty value = null;
		// When the list grows, the last property added is the one at colIndex; for example values
		// of size 2 and colIndex 4 adds three and returns the third.
		if (colIndex >= values.size())
		{
			// grow up to the requested column so each column keeps its own property
			while (colIndex >= values.size())
			{
				value = new SimpleStringProperty();	
				values.add(value);
			}
		}
		else
		{
			value = values.get(colIndex);
		}
		return value;
	}
}
