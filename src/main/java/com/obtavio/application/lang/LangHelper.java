package com.obtavio.application.lang;

import java.util.Locale;

/**
 * The languages of the user interface and the one in use.
 */
public class LangHelper {

	/**
	 * A language with the name stored as userLanguage (and listed in the options) and its locale.
	 */
	public enum Language {
		/**
		 * The first value is what userLanguage holds; getLangSelection also accepts the locale's
		 * language code ("en", "de", "es").
		 */
		ENGLISH("English", Locale.ENGLISH), GERMAN("German", Locale.GERMAN), SPANISH("Spanish", Locale.forLanguageTag("es"));

		private final String configString;
		private final LangInfo info;

		Language(String configString, Locale locale) {
			this.configString = configString;
			this.info = new LangInfo(locale);
		}
	}

	/** Language in use: the stored userLanguage, else the installation's, else English. */
	public static Language language = Language.ENGLISH;

	/**
	 * Language for a stored name ("English", "German", "Spanish") or a language code ("en", "de",
	 * "es"), case ignored; null for anything else.
	 */
	public static Language getLangSelection(String configString) {
		// Checked in declaration order and the first match wins. Null matches nothing, since
		// equalsIgnoreCase(null) is false.
		for (Language lang : Language.values()) {
			if (lang.configString.equalsIgnoreCase(configString) || lang.info.getLocale().getLanguage().equalsIgnoreCase(configString)) {
				return lang;
			}
		}
		return null;
	}

	/** Entry of the language in the options' language list. */
	public static String getLangSelection(Language lang) {
		// Shows the stored name, so the list entry and the saved value match.
		return getLangForConfigString(lang);
	}

	/** Name stored for the language as userLanguage. */
	public static String getLangForConfigString(Language lang) {
		return lang.configString;
	}

	/** Info about the language in use. */
	public static LangInfo getLangInfo() {
		return language.info;
	}

	public static Locale getLocale() {
		return getLangInfo().getLocale();
	}
}
