/*
 * Splits text into styled spans for a CodeArea with one combined regex that finds headers starting
 * with #, bold runs between double asterisks, and lines starting with > after a line break. Each
 * match is mapped to a style class, and the gaps between matches get an empty style list so the
 * spans cover the whole text. The pattern is compiled once and kept in a static field.
 */
package components.export.preview;

import java.util.Collection;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fxmisc.richtext.model.StyleSpans;
import org.fxmisc.richtext.model.StyleSpansBuilder;

/** highlighting of markdown within CodeArea  */
public class HighlightMarkdown {

    private static Pattern XML_TAG;

    private static String getPattern() {
        StringBuilder sb = new StringBuilder();

        // A # anywhere in a line starts a header span to the end of that line, so in "a #b" the
        // span is "#b".
        sb.append("(?<HEADER>[#]+[^\\n]+)");
        // The greedy dot makes "**a** and **b**" on one line a single bold span that covers the
        // text between the two pairs.
        sb.append("|").append("(?<BOLD>\\*\\*.+\\*\\*)");
        // The span includes the line break before the >, so a > at the very start of the text is
        // not matched.
        sb.append("|").append("(?<COMMENT>\\n\\>+[^\\n]+)");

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

            // Unstyled gap between the previous match and this one.
            spansBuilder.add(Collections.emptyList(), matcher.start() - lastKwEnd);

            int length =        matcher.end() - matcher.start();


            if (matcher.group("HEADER") != null) {
                spansBuilder.add(Collections.singleton("markdownheader"), length);
            }
            else if (matcher.group("BOLD") != null) {
                spansBuilder.add(Collections.singleton("markdownbold"), length);
            }
            else if (matcher.group("COMMENT") != null) {
                spansBuilder.add(Collections.singleton("exportcomment"), length);
            }




            lastKwEnd =                        matcher.end();
        }

        spansBuilder.add(Collections.emptyList(), text.length() - lastKwEnd);

        return spansBuilder.create();
    }


}
