/*
 * Orders TwoStrings encoding entries by the position of their second string in Config.encodings,
 * so a sorted list follows that configured order.
 */
package xmleditor.misc;

import java.util.Comparator;

/**
 * Sort list of encodings by the order defined in encodings-List.
 *
 */
public class EncodingsComparator implements Comparator {

	public int compare(Object one, Object two) {

		TwoStrings a = (TwoStrings) one;
		TwoStrings b = (TwoStrings) two;
		int indexA = find(a.second);
		int indexB = find(b.second);
		if (indexA < indexB) {
			return -1;
		}
		if (indexA > indexB) {
			return 1;
		}
		return 0;
	}

	private int find(String name) {

		int i = 0;
		for (TwoStrings encoding : Config.encodings) {
			if (encoding.second.equals(name)) {
				return i;
			}
			i++;
		}
		// A name that is not in Config.encodings gets index 0 and sorts level with the first
		// entry.
		return 0;
	}
}
