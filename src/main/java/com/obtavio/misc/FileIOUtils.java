package com.obtavio.misc;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Writing text files.
 */
public class FileIOUtils
{
	/**
	 * Writes the text into the file in the encoding (platform default if null), replacing its
	 * content. With writeBom a byte order mark goes first if the encoding is a Unicode one ("UTF-16"
	 * writes its own).
	 */
	public static void writeToFile(String text, File file, String encoding, boolean writeBom) throws IOException
	{
		Charset charset = encoding == null ? Charset.defaultCharset() : Charset.forName(encoding);
		String name = charset.name().toUpperCase();
		// "UTF-16" is excluded because its encoder writes a mark of its own; "UTF-16LE" or "UTF-8"
		// get U+FEFF here.
		if (writeBom && name.startsWith("UTF") && !name.equals("UTF-16"))
			text = "\uFEFF" + text;
		Files.writeString(file.toPath(), text, charset);
	}
}
