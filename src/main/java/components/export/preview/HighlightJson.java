/*
 * Splits text into styled spans for a CodeArea using one combined regex with five named
 * alternatives: quoted names before a colon, names that start with @, runs of braces, runs of
 * square brackets, and quoted values. Stretches with no match get an empty style list, so the span
 * lengths add up to the text length. The pattern is compiled on the first call and kept in a
 * static field.
 */
package components.export.preview;

import java.util.Collection;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fxmisc.richtext.model.StyleSpans;
import org.fxmisc.richtext.model.StyleSpansBuilder;

/** highlighting of JSON within CodeArea  */
public class HighlightJson {

    private static Pattern XML_TAG;

    private static String getPattern() {
        StringBuilder sb = new StringBuilder();

        // The first character after the opening quote tells a name from an attribute name. The dot
        // does not match a line break, so each match stays within one line.
        sb.append("(?<NAME>\"[^@].+\"[:])");
        sb.append("|").append("(?<ATTRNAME>\"@.+\"[:])");
        sb.append("|").append("(?<BRACKETS>[{}]+)");
        sb.append("|").append("(?<ARRBRACKETS>[\\[\\]]+)");
        // The span for a value takes in the one character after the closing quote, such as a comma
        // or a line break, because a colon there would make it a name.
        sb.append("|").append("(?<VALUE>\".+\"[^:])");

        return sb.toString();
    }

    public static StyleSpans<Collection<String>> computeHighlighting(String text) {

        if (XML_TAG == null)
            XML_TAG = Pattern.compile(getPattern());

        Matcher matcher = XML_TAG.matcher(text);

        int lastKwEnd = 0;
        StyleSpansBuilder<Collection<String>> spansBuilder
                = new StyleSpansBuilder<>();
        while (matcher.find()) {

            // Adds the unstyled gap since the previous match; its length is zero when two matches
            // are adjacent.
            spansBuilder.add(Collections.emptyList(), matcher.start() - lastKwEnd);

            int length =        matcher.end() - matcher.start();


            if (matcher.group("NAME") != null) {
                spansBuilder.add(Collections.singleton("jsonname"), length);
            }
            else if (matcher.group("ATTRNAME") != null) {
                spansBuilder.add(Collections.singleton("jsonattr"), length);
            }
            else if (matcher.group("BRACKETS") != null) {
                spansBuilder.add(Collections.singleton("jsonbrackets"), length);
            }
            else if (matcher.group("ARRBRACKETS") != null) {
                spansBuilder.add(Collections.singleton("jsonarr"), length);
            }
            else if (matcher.group("VALUE") != null) {
                spansBuilder.add(Collections.singleton("jsonval"), length);
            }

            lastKwEnd =                        matcher.end();
        }

        // Adds the unstyled remainder; text with no match becomes a single empty span of its full
        // length.
        spansBuilder.add(Collections.emptyList(), text.length() - lastKwEnd);

        return spansBuilder.create();
    }


}
