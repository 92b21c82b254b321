/*
 * Decodes a byte stream as text, choosing the encoding from a byte order mark at its start. The
 * constructor reads up to four bytes through a pushback stream and compares them with the UTF-32,
 * UTF-8 and UTF-16 marks. It then pushes back the bytes after the mark, so reading starts right
 * after it; read and close pass straight to the inner reader.
 */
package com.obtavio.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * Reads a stream as text. A byte order mark at its start selects the encoding (UTF-8, UTF-16 or
 * UTF-32) and is skipped; without one the given encoding is used (the platform default if null).
 */
public class UnicodeReader extends Reader
{
	private static final int BOM_SIZE = 4;

	private final InputStreamReader reader;

	public UnicodeReader(InputStream in, String defaultEncoding) throws IOException
	{
		PushbackInputStream pushback = new PushbackInputStream(in, BOM_SIZE);
		byte[] bom = new byte[BOM_SIZE];
		int read = pushback.readNBytes(bom, 0, BOM_SIZE);

		String encoding = defaultEncoding;
		int bomLength = 0;
		// UTF-32LE is tested before UTF-16LE because its mark FF FE 00 00 begins with FF FE, which
		// would otherwise match the UTF-16LE test.
		if (read >= 4 && bom[0] == 0 && bom[1] == 0 && (bom[2] & 0xFF) == 0xFE && (bom[3] & 0xFF) == 0xFF) {
			encoding = "UTF-32BE";
			bomLength = 4;
		} else if (read >= 4 && (bom[0] & 0xFF) == 0xFF && (bom[1] & 0xFF) == 0xFE && bom[2] == 0 && bom[3] == 0) {
			encoding = "UTF-32LE";
			bomLength = 4;
		} else if (read >= 3 && (bom[0] & 0xFF) == 0xEF && (bom[1] & 0xFF) == 0xBB && (bom[2] & 0xFF) == 0xBF) {
			encoding = "UTF-8";
			bomLength = 3;
		} else if (read >= 2 && (bom[0] & 0xFF) == 0xFE && (bom[1] & 0xFF) == 0xFF) {
			encoding = "UTF-16BE";
			bomLength = 2;
		} else if (read >= 2 && (bom[0] & 0xFF) == 0xFF && (bom[1] & 0xFF) == 0xFE) {
			encoding = "UTF-16LE";
			bomLength = 2;
		}
		// Without a mark, bomLength is 0, so every byte read goes back.
		if (read > bomLength)
			pushback.unread(bom, bomLength, read - bomLength);

		reader = encoding == null ? new InputStreamReader(pushback) : new InputStreamReader(pushback, encoding);
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException
	{
		return reader.read(cbuf, off, len);
	}

	@Override
	public void close() throws IOException
	{
		reader.close();
	}
}
