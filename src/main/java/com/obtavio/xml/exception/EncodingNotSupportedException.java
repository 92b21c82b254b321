package com.obtavio.xml.exception;

/**
 * A file declares an encoding the editor does not read.
 */
public class EncodingNotSupportedException extends Exception
{
	private static final long serialVersionUID = 1L;

	/** The encoding as declared in the file. */
	public final String encodingString;

	public EncodingNotSupportedException(String encodingString)
	{
		super("Encoding not supported: " + encodingString);
		// Kept apart from the message, so callers can show or compare the declared name on its
		// own.
		this.encodingString = encodingString;
	}
}
