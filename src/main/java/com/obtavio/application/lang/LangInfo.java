package com.obtavio.application.lang;

import java.util.Locale;

/**
 * Facts about one language of the user interface.
 */
public class LangInfo {

	private final Locale locale;

	public LangInfo(Locale locale) {
		// Kept as given for the whole life of the object.
		this.locale = locale;
	}

	/** Locale for formatting dates and numbers in this language. */
	public Locale getLocale() {
		return locale;
	}
}
