package com.obtavio.consumer;

/**
 * Holds the application's implementation of IAppSpecific, set at start-up.
 */
public class Global
{
	/**
	 * Null until start-up assigns it; nothing may read it earlier.
	 */
	public static IAppSpecific appSpecific;
}
