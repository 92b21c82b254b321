/*
 * STAND-IN: this class decodes NOTHING. The original decoder of the hidden licence texts is not
 * part of this source tree and is deliberately not rewritten here (no decoder, no key).
 * decryptString always yields empty content, so no licence file is ever read as valid.
 */
package com.obtavio.misc;

/**
 * Stand-in for the decoder of encrypted licence texts; see the note at the top of the file.
 */
public class StringEncryption
{
	/** Returns no content for any input, so no licence text becomes readable. */
	public static byte[] decryptString(String encrypted)
	{
		// The input is never read; every call returns a new array of length zero.
		return new byte[0];
	}
}
