package com.obtavio.application.lang.generic;

/**
 * Texts of the shared components, taken from the provider the application sets at start-up.
 */
public class LCommon {

	/**
	 * Must be set before any text is requested, since every get dereferences it.
	 */
	public static ILangProvider provider;

	public static String get(String key) {
		return provider.get(key);
	}

	public static String get(String key, String param) {
		return provider.get(key, param);
	}

	public static String get(String key, String param1, String param2) {
		return provider.get(key, param1, param2);
	}

	/** Text followed by a colon, for labels. */
	public static String colon(String key) {
		// E.g. "Name" becomes "Name:".
		return get(key) + ":";
	}
}
