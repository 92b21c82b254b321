package com.obtavio.misc;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Reading text resources stored beside a class (UTF-8).
 */
public class ResourceUtils
{
	/** The resource's text as stored. */
	public static String getResource(Class<?> clazz, String name) throws IOException
	{
		try (InputStream in = clazz.getResourceAsStream(name)) {
			if (in == null)
				throw new FileNotFoundException("Resource not found: " + name);
			// Decoded as UTF-8 whatever the platform default; a byte order mark stays in the text.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The resource's text with its line breaks replaced by lineSeparator; fails unchecked. */
	public static String getResource(Class<?> clazz, String name, String lineSeparator)
	{
		try {
			return String.join(lineSeparator, Utils.getLines(getResource(clazz, name)));
		} catch (IOException e) {
			// Wrapped so callers need no throws clause; a missing resource surfaces as
			// UncheckedIOException.
			throw new UncheckedIOException(e);
		}
	}
}
