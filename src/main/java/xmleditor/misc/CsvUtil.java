package xmleditor.misc;

import xmleditor.data.DataResult;
import xmleditor.data.DataRow;

/**
 * Reads delimited text, such as cells copied from a table or a spreadsheet, into rows of values.
 */
public class CsvUtil {

	private static final char QUOTE = '"';

	/**
	 * Splits the text into rows at line breaks (\n, \r\n or \r) and into values at tabs, or at commas
	 * when tabSeparated is false. A value starting with a double quote runs to the closing quote and
	 * may hold separators and line breaks; a doubled quote inside stands for one quote. Empty text
	 * gives no rows; a quote left open gives an error.
	 */
	public static DataResult readFromCsv(String text, boolean tabSeparated) {
		char separator = tabSeparated ? '\t' : ',';
		DataResult result = new DataResult();
		// Null text throws. "\n" alone gives one row holding one empty value.
		if (text.isEmpty()) {
			return result;
		}

		DataRow row = new DataRow();
		StringBuilder value = new StringBuilder();
		boolean quoted = false;
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (quoted) {
				// A doubled quote inside a quoted value gives one quote: "a""b" reads as a"b.
				if (c == QUOTE && i + 1 < text.length() && text.charAt(i + 1) == QUOTE) {
					value.append(QUOTE);
					i++;
				} else if (c == QUOTE) {
					// Characters after the closing quote are added as plain text: "ab"c reads as
					// abc.
					quoted = false;
				} else {
					value.append(c);
				}
			} else if (c == QUOTE && value.length() == 0) {
				quoted = true;
			} else if (c == separator) {
				row.getValues().add(value.toString());
				value.setLength(0);
			} else if (c == '\r' || c == '\n') {
				// \r\n counts as one line break, not two.
				if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
					i++;
				}
				row.getValues().add(value.toString());
				value.setLength(0);
				result.getValues().add(row);
				row = new DataRow();
			} else {
				value.append(c);
			}
			i++;
		}
		// The rows read before the error stay in the result.
		if (quoted) {
			result.setError("Unclosed quote");
			return result;
		}
		// the last line has no line break after it unless the text ends with one
		char last = text.charAt(text.length() - 1);
		if (last != '\n' && last != '\r') {
			row.getValues().add(value.toString());
			result.getValues().add(row);
		}
		return result;
	}
}
