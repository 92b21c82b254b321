package xmleditor.tableedit;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Oldest table pattern form, stored as a serialized object in ".pattern" files. It is only read
 * and converted through its text form (see PatternNew).
 */
public class Pattern implements Serializable {

	/**
	 * Stored ".pattern" files are read by Java serialization, so this value must stay fixed for
	 * existing files to remain readable.
	 */
	private static final long serialVersionUID = 1L;

	public String title = null;

	/** Node names of the path steps, in stored order. */
	public ArrayList<String> path = new ArrayList<String>();

	public ArrayList<String> elements = new ArrayList<String>();
	public ArrayList<String> attributes = new ArrayList<String>();

	/**
	 * Returns the text form read by PatternNew(String): title, path steps joined by "/", elements
	 * and attributes joined by ",", one per line.
	 */
	public String asString() {
		// E.g. title "T", path [a, b], elements [x, y] and no attributes give "T\na/b\nx,y\n\n". A
		// null title becomes the text "null".
		return title + "\n" + String.join("/", path) + "\n" + String.join(",", elements) + "\n"
				+ String.join(",", attributes) + "\n";
	}
}
