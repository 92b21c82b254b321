package xmleditor.misc;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered table of names to integer values; entries keep the order in which their keys were first
 * set and can be read by position or by key.
 */
public class HashtableExt {

	private final List<String> keys = new ArrayList<>();
	private final List<Integer> values = new ArrayList<>();

	/**
	 * Sets the value of the key, appending the key at the end when it is new.
	 */
	public void setValue(String key, int value) {
		// Lookup is a linear search, so each set or get costs time in proportion to the size.
		int index = keys.indexOf(key);
		if (index == -1) {
			keys.add(key);
			values.add(value);
		} else {
			values.set(index, value);
		}
	}

	/**
	 * Returns the value of the key, or -1 when the key is not set.
	 */
	public int getValue(String key) {
		int index = keys.indexOf(key);
		// A stored -1 reads the same as a missing key; getKeys().contains tells them apart.
		return index == -1 ? -1 : values.get(index);
	}

	/**
	 * Reads by position and throws for an index out of range. An int argument calls this one, not
	 * the key lookup.
	 */
	public Integer getValue(int index) {
		return values.get(index);
	}

	public String getKey(int index) {
		return keys.get(index);
	}

	public List<String> getKeys() {
		// Both lists are live. Changing one directly breaks the pairing of keys and values.
		return keys;
	}

	public List<Integer> getValues() {
		return values;
	}

	public int size() {
		return keys.size();
	}
}
