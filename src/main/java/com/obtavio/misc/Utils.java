package com.obtavio.misc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.obtavio.io.UnicodeReader;

/**
 * Reading and writing text files and splitting text into lines.
 */
public class Utils
{
	/** The whole file as text in the encoding, or null when there is no such file; a byte order mark is skipped. */
	public static String getFile(File file, String encoding) throws IOException
	{
		if (!file.isFile())
			return null;
		try (UnicodeReader reader = new UnicodeReader(new FileInputStream(file), encoding)) {
			StringBuilder sb = new StringBuilder();
			char[] buffer = new char[8192];
			int n;
			// read returns -1 at the end of the file, which ends the loop.
			while ((n = reader.read(buffer)) > 0)
				sb.append(buffer, 0, n);
			return sb.toString();
		}
	}

	/** The file as text in the encoding with every line break replaced by lineSeparator. */
	public static String getFile(File file, String encoding, String lineSeparator) throws IOException
	{
		String text = getFile(file, encoding);
		// getLines gives no empty last line, so a final line break is not kept, e.g. "a\r\nb\n"
		// with "\n" gives "a\nb".
		return text == null ? null : String.join(lineSeparator, getLines(text));
	}

	/** The lines of the text, split at any line break (CR LF, LF or CR). */
	public static List<String> getLines(String text)
	{
		try (BufferedReader reader = new BufferedReader(new StringReader(text))) {
			// An empty text gives an empty list; the ArrayList can be changed by callers.
			return reader.lines().collect(Collectors.toCollection(ArrayList::new));
		} catch (IOException e) {
			// Only closing declares IOException here; reading a StringReader does not fail.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads name and text pairs, one per line, separated by the first comma (e.g. "projectNr,01234").
	 * Blank lines are skipped; a line without comma gives an empty text.
	 */
	public static List<Pair<String, String>> readLines(String text)
	{
		List<Pair<String, String>> ret = new ArrayList<>();
		if (text == null)
			return ret;
		for (String line : getLines(text)) {
			if (line.isBlank())
				continue;
			// Only the first comma splits, and only the name is trimmed, e.g. "a, b,c" gives ("a",
			// " b,c").
			int comma = line.indexOf(',');
			if (comma < 0)
				ret.add(Pair.get(line.trim(), ""));
			else
				ret.add(Pair.get(line.substring(0, comma).trim(), line.substring(comma + 1)));
		}
		return ret;
	}

	/** Writes the text into the file in the encoding, replacing its content. */
	public static void writeToFile(String text, File file, String encoding) throws IOException
	{
		// Creates the file if it is missing. An unknown encoding name throws an unchecked charset
		// exception.
		Files.writeString(file.toPath(), text, Charset.forName(encoding));
	}
}
