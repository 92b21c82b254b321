package com.obtavio.application.files;

/**
 * Tells whether a file is currently open.
 */
public interface IFileStateProvider
{
	/**
	 * Reports only whether a file is open, not which one.
	 */
	boolean hasFile();
}
