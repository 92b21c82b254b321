package xmleditor.lang;

import com.obtavio.application.lang.LangHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import xml.LogHandler;

/**
 * Texts of the user interface in the language in use (LangHelper.language), read from the
 * resource lang_CODE.properties next to this class (e.g. lang_de.properties). Parameters replace
 * the placeholders {0}, {1}, ... of a text in order.
 */
public class L {

	/**
	 * The cached texts, valid for textsLanguage only.
	 */
	private static Properties texts;
	private static LangHelper.Language textsLanguage;

	/** Text for the key; the key itself (and a warning in the log) when it is missing. */
	public static String get(String key) {
		// getTexts never returns null; after a failed load it returns an empty set.
		String text = getTexts().getProperty(key);
		if (text == null) {
			LogHandler.warn("Missing language text: " + key);
			// The key is shown in place of the text, so the interface still shows something.
			return key;
		}
		return text;
	}

	/** Text for the key with the parameters in place of {0}, {1}, ... */
	public static String get(String key, Object... params) {
		String text = get(key);
		for (int i = 0; i < params.length; i++) {
			// Placeholders are replaced in order. "File {0} has {1} errors" with ("a.xml", 3)
			// gives "File a.xml has 3 errors". A parameter that itself holds "{1}" is replaced
			// again in the next step.
			text = text.replace("{" + i + "}", String.valueOf(params[i]));
		}
		return text;
	}

	/** Text followed by a colon, for labels. */
	public static String colon(String key) {
		return get(key) + ":";
	}

	/** Text followed by a colon and a space, for text that follows it. */
	public static String colonSpace(String key) {
		return get(key) + ": ";
	}

	/** Text followed by three dots, for actions that open a dialog or run on. */
	public static String dots(String key) {
		return get(key) + "...";
	}

	/** The texts of the language in use, (re)loaded when that language differs from the loaded one. */
	private static synchronized Properties getTexts() {
		// Read once, so the check and the stored language are the same value.
		LangHelper.Language language = LangHelper.language;
		// This is an identity check, so a reload happens only when the language object changes.
		if (textsLanguage != language) {
			Properties loaded = new Properties();
			String name = "lang_" + LangHelper.getLocale().getLanguage() + ".properties";
			try (InputStream in = L.class.getResourceAsStream(name)) {
				if (in == null) {
					LogHandler.warn("Missing language file " + name);
				} else {
					// language files are ISO-8859-1, as LangWriter writes them
					loaded.load(in);
				}
			} catch (IOException e) {
				LogHandler.error("Cannot read language file " + name, e);
			}
			// This is stored even after a failure, so a missing file is not tried again until the
			// language changes. Until then every key returns itself.
			texts = loaded;
			textsLanguage = language;
		}
		return texts;
	}
}
