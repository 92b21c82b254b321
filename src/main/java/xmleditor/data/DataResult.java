package xmleditor.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows read from tabular text, or the error that stopped the reading.
 */
public class DataResult {

	private final List<DataRow> values = new ArrayList<>();
	/**
	 * null means no error. hasError only reports whether a message is set.
	 */
	private String error = null;

	public List<DataRow> getValues() {
		return values;
	}

	public boolean hasError() {
		return error != null;
	}

	public void setError(String error) {
		this.error = error;
	}
}
