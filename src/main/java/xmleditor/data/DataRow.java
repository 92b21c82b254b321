package xmleditor.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of tabular data read from text: its cell values in column order.
 */
public class DataRow {

	/**
	 * This list is filled by the reader through getValues.
	 */
	private final List<String> values = new ArrayList<>();

	public List<String> getValues() {
		return values;
	}
}
