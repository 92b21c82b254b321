package com.obtavio.log;

import xml.LogHandler;

/**
 * Log calls of the library classes, passed on to the application's LogHandler.
 */
public class Log
{
	public static void warn(String message)
	{
		// Adds nothing of its own; each message goes straight to LogHandler.warn.
		LogHandler.warn(message);
	}
}
