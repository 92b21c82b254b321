/*
 * Collects every key given as a string literal to the language calls in the main sources. It then
 * loads the English, German and Spanish property files from L's package and fails with the sorted
 * keys each file lacks.
 */
package xmleditor.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Every key the sources ask for literally is present in every language file.
 */
public class LangFilesCompleteTest {

	/**
	 * Group 1 captures the literal key of get, colon, colonSpace or dots on L or LCommon, or of
	 * getLangString; for example L.get( "MENU_UNDO", x) yields MENU_UNDO. Keys passed as variables
	 * or built at run time are not matched, nor is an empty literal.
	 */
	private static final Pattern CALL = Pattern.compile(
			"(?:\\b(?:L|LCommon)\\s*\\.(?:get|colon|colonSpace|dots)|\\bgetLangString)\\s*\\(\\s*\"([^\"]+)\"");

	@Test
	public void everyLiteralKeyIsInEveryLanguageFile() throws IOException {
		// A TreeSet keeps each key once and keeps the failure message sorted.
		Set<String> keys = new TreeSet<>();
		List<Path> files;
		// The path is relative, so the test must run with the project root as its working
		// directory.
		try (Stream<Path> walk = Files.walk(Paths.get("src/main/java"))) {
			files = walk.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
		}
		for (Path file : files) {
			Matcher m = CALL.matcher(Files.readString(file));
			while (m.find()) {
				keys.add(m.group(1));
			}
		}
		for (String code : new String[] { "en", "de", "es" }) {
			Properties texts = new Properties();
			try (InputStream in = L.class.getResourceAsStream("lang_" + code + ".properties")) {
				texts.load(in);
			}
			Set<String> missing = new TreeSet<>(keys);
			missing.removeAll(texts.stringPropertyNames());
			// Comparing with an empty set makes one failure list every missing key of that file at
			// once.
			assertEquals(Set.of(), missing, "missing in lang_" + code);
		}
	}
}
