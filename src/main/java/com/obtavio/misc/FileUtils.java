package com.obtavio.misc;

import java.util.List;

/**
 * Finding file names.
 */
public class FileUtils
{
	/**
	 * The file name base + ending if not in the list, else base + separator + n + ending with the
	 * smallest n from 1 to maxTries not in the list; null if all are taken.
	 */
	public static String getFilenameNotExistingInList(String base, String ending, String separator, int maxTries,
			List<String> filenames)
	{
		// Example: base "a", ending ".txt", separator "_" tries "a.txt", "a_1.txt", "a_2.txt";
		// maxTries 0 allows only the first.
		String name = base + ending;
		for (int i = 1; filenames.contains(name); i++) {
			if (i > maxTries)
				return null;
			name = base + separator + i + ending;
		}
		return name;
	}
}
