/*
 * Checks one key with the numbers 12 and 60 in English and German; the language is a static field
 * of LangHelper, so each test sets it before asserting.
 */
package xmleditor.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obtavio.application.lang.LangHelper;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * L puts the parameters into the text of the language in use.
 */
public class LParametersTest {

	@AfterEach
	public void restoreLanguage() {
		// Runs after each test so a language set by one test does not carry into tests that run
		// later in the same JVM.
		LangHelper.language = LangHelper.Language.ENGLISH;
	}

	@Test
	public void trialDaysShowTheirValuesInEnglishAndGerman() {
		LangHelper.language = LangHelper.Language.ENGLISH;
		assertEquals("Trial version: day 12 of 60", L.get("TEST_VERSION_DAYS", 12, 60));

		LangHelper.language = LangHelper.Language.GERMAN;
		assertEquals("Testversion: Tag 12 von 60", L.get("TEST_VERSION_DAYS", 12, 60));
	}
}
