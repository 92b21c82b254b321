/*
 * Provides one cached medium-length date and time format for the language selected in LangHelper,
 * falling back to English.
 */
package xmleditor.misc;

import com.obtavio.application.lang.LangHelper;
import com.obtavio.application.lang.LangInfo;

import java.text.DateFormat;
import java.util.Locale;

/**
 * Helper methods for java Date object
 */
public class DateUtil {
	

	private static DateFormat localeDatetime;
	
	/**
	 * Return the DateFormat instance for the selected locale
	 */
	public static DateFormat getDateTimeFormat() {
		// The format is built once and then reused. A language change made after the first call
		// does not affect it.
		if (localeDatetime==null) {
			Locale locale = null; 
			LangInfo langInfo = LangHelper.getLangInfo();
			if (langInfo!=null) {
				locale = langInfo.getLocale();
			} else {
				// English is the fallback when no language information is available.
				locale = Locale.ENGLISH;
			}
			localeDatetime = DateFormat.getDateTimeInstance(
					  DateFormat.MEDIUM,
					  DateFormat.MEDIUM,
					  locale);
		}
		return localeDatetime;
	}
	
	

}
