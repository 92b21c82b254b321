package cp.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * File helpers.
 */
public class UtilsBase {

	/** Writes the text to the file in the given encoding, replacing its content. */
	public static void writeToFile(File file, String text, String encoding) throws IOException {
		// Creates the file when it is missing. An unknown encoding name throws an unchecked
		// exception from Charset.forName, not an IOException.
		Files.writeString(file.toPath(), text, Charset.forName(encoding));
	}
}
