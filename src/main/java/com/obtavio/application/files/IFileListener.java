package com.obtavio.application.files;

/**
 * Is told when the current file or its content has changed.
 */
public interface IFileListener
{
	/**
	 * Carries no argument, so listeners learn only that something changed.
	 */
	void fileChanged();
}
