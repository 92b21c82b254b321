package com.obtavio.application.lang.generic;

/**
 * Supplies the texts of the shared components in the application's language.
 */
public interface ILangProvider {

	/** Text for the key. */
	String get(String langID);

	/** Text for the key with the parameter put in place. */
	String get(String langID, String param);

	/** Text for the key with both parameters put in place, in order. */
	String get(String langID, String param1, String param2);
}
