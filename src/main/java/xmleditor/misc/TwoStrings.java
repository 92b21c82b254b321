package xmleditor.misc;

/**
 * A pair of strings, e.g. an encoding's description (first) and its name (second).
 */
public class TwoStrings {

	/**
	 * Mutable fields. formatEncoding shows second before first.
	 */
	public String first;
	public String second;

	public TwoStrings(String first, String second) {
		this.first = first;
		this.second = second;
	}
}
