package xmleditor.misc;

import java.util.ArrayList;

/**
 * Object wraps one line of input File with error to append this to inputFile
 *
 */
public class ParseError implements Comparable {

	/**
	 * type is -1 for XML well-formedness errors and the XSD error type otherwise. line and column
	 * refer to the input file.
	 */
	public ParseError(int type, String message, int line, int column) {

		this.type = type;
		this.message = message;
		this.line = line;
		this.column = column;
	}

	public int type = -1; // xml: -1, xsd: type
	public String message = null;
	public int line = -1; // inputFile
	public int column = -1; // inputFile
	/**
	 * Related line numbers in the schema file.
	 */
	public ArrayList<Integer> xsdLines = new ArrayList<>();

	/**
	 * Orders errors by line only; errors on the same line compare as equal, whatever their column.
	 */
	@Override
	public int compareTo(Object o) {

		ParseError b = (ParseError) o;
		if (b.line > this.line) {
			return -1;
		}
		else if (b.line < this.line) {
			return 1;
		}
		return 0;
	}
}
