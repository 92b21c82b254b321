package xmleditor.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UtilsEditorTest {

	/**
	 * Search and replace: a full match replaces only a value equal to the needle; the contains
	 * replace takes needle and replacement as plain text.
	 */
	@Test
	void replaceRulesOfSearchAndReplace() {
		// A full match needs the whole value to equal the needle, and case counts here, so "A.b"
		// is kept.
		assertEquals("new", UtilsEditor.replaceFullMatch("a.b", "a.b", "new"));
		assertEquals("A.b", UtilsEditor.replaceFullMatch("A.b", "a.b", "new"));
		assertEquals("new", UtilsEditor.replaceFullMatchCaseInsensitive("A.B", "a.b", "new"));
		// Even without case, a value that only contains the needle is not a full match and stays
		// as it is.
		assertEquals("xa.bx", UtilsEditor.replaceFullMatchCaseInsensitive("xa.bx", "a.b", "new"));
		// The needle's dot matches only a dot, so "axb" stays. "$1" is written as typed, not read
		// as a group reference.
		assertEquals("$1-$1-axb", UtilsEditor.replaceAllNoRegexCaseInsensitive("A.b-a.B-axb", "a.b", "$1"));
	}

	/**
	 * Pattern titles and layout names become file names.
	 */
	@Test
	void fileNameRules() {
		// Each of the nine characters / \ : * ? " < > | becomes one underscore, so the length
		// stays the same.
		assertEquals("a_b_c_d_e_f_g_h_i_", UtilsEditor.replaceForFilename("a/b\\c:d*e?f\"g<h>i|"));
		assertTrue(UtilsEditor.isUsableAsFileName("Draft 2"));
		assertFalse(UtilsEditor.isUsableAsFileName("a/b"));
		assertFalse(UtilsEditor.isUsableAsFileName("  "));
	}
}
