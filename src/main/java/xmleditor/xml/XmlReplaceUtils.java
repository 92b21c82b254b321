package xmleditor.xml;

/**
 * Replacements that turn entered or pasted text into valid XML names and values.
 */
public class XmlReplaceUtils {

	/**
	 * Makes a valid XML name: characters not allowed in a name become "_", and a first character
	 * that may not start a name gets a "_" put before it. A single colon between prefix and local
	 * name is kept; further colons become "_". E.g. "1st item" gives "_1st_item".
	 */
	public static String replaceInvalidChars(String name) {
		StringBuilder sb = new StringBuilder();
		boolean colonSeen = false;
		// The loop works on UTF-16 units, so each half of a surrogate pair becomes "_". An empty
		// name gives an empty string.
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// True at the start and right after the kept colon, so the local name follows the same
			// start rules as the prefix.
			boolean partStart = sb.length() == 0 || sb.charAt(sb.length() - 1) == ':';
			// Only the first colon that is neither first, last nor right after another colon is
			// kept. E.g. "a:b:c" gives "a:b_c", ":a" gives "_a", and "a:" gives "a_".
			if (c == ':' && !colonSeen && !partStart && i < name.length() - 1) {
				colonSeen = true;
				sb.append(c);
			} else if (isNameStartChar(c)) {
				sb.append(c);
			} else if (isNameChar(c)) {
				// A digit, "-" or "." at the start of a part keeps its character and gets "_"
				// before it. E.g. "1st" gives "_1st".
				sb.append(partStart ? "_" : "").append(c);
			} else {
				sb.append('_');
			}
		}
		return sb.toString();
	}

	/**
	 * Turns the predefined entities (&amp;lt; &amp;gt; &amp;quot; &amp;apos; &amp;amp;) of escaped
	 * XML text back into their characters; "&amp;amp;" is done last, so "&amp;amp;lt;" gives "&amp;lt;".
	 */
	public static String replaceSpecials(String text) {
		// If "&amp;" were replaced first, "&amp;lt;" would become "&lt;" and then "<".
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&amp;", "&");
	}

	/**
	 * Letters, "_" and the other start characters of the XML 1.0 name production, without ":".
	 */
	private static boolean isNameStartChar(char c) {
		return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == '_' || (c >= 0xC0 && c <= 0xD6)
				|| (c >= 0xD8 && c <= 0xF6) || (c >= 0xF8 && c <= 0x2FF) || (c >= 0x370 && c <= 0x37D)
				|| (c >= 0x37F && c <= 0x1FFF) || c == 0x200C || c == 0x200D || (c >= 0x2070 && c <= 0x218F)
				|| (c >= 0x2C00 && c <= 0x2FEF) || (c >= 0x3001 && c <= 0xD7FF) || (c >= 0xF900 && c <= 0xFDCF)
				|| (c >= 0xFDF0 && c <= 0xFFFD);
	}

	/**
	 * Start characters plus digits, "-", "." and the other name characters of XML 1.0.
	 */
	private static boolean isNameChar(char c) {
		return isNameStartChar(c) || (c >= '0' && c <= '9') || c == '-' || c == '.' || c == 0xB7
				|| (c >= 0x300 && c <= 0x36F) || c == 0x203F || c == 0x2040;
	}
}
