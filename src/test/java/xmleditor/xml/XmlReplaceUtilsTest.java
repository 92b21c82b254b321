package xmleditor.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import xmleditor.misc.InputChecks;

class XmlReplaceUtilsTest {

	/**
	 * Renaming in the tree replaces the invalid characters once and accepts the result only if the
	 * name check passes again.
	 */
	@Test
	void correctedNamesPassTheNameCheck() {
		// A leading digit or hyphen gets "_" in front; one colon survives, and only between two
		// name parts; letters outside ASCII stay.
		String[][] cases = { { "1st item", "_1st_item" }, { "a<b>", "a_b_" }, { "-x", "_-x" }, { ":a", "_a" },
				{ "p:name", "p:name" }, { "a:b:c", "a:b_c" }, { "a:", "a_" }, { "näme", "näme" } };
		for (String[] c : cases) {
			String corrected = XmlReplaceUtils.replaceInvalidChars(c[0]);
			assertEquals(c[1], corrected);
			// Null means the name check found no fault.
			assertNull(InputChecks.verfiyNodeName(corrected, false), corrected);
		}
	}

	/**
	 * Pasted attribute values come escaped; the entities become characters, &amp; last.
	 */
	@Test
	void specialsBecomeCharacters() {
		// "&amp;lt;" must end as "&lt;", not "<", which holds only because &amp; is replaced last.
		assertEquals("<a href=\"x\">'&'</a> &lt;", XmlReplaceUtils
				.replaceSpecials("&lt;a href=&quot;x&quot;&gt;&apos;&amp;&apos;&lt;/a&gt; &amp;lt;"));
	}
}
