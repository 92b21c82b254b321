package components.export.preview;

import java.util.Collection;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fxmisc.richtext.model.StyleSpans;
import org.fxmisc.richtext.model.StyleSpansBuilder;

/** highlighting of HTML within CodeArea  */
public class HighlightHtml {

    /**
     * Compiled once, on first use, and shared by every call.
     */
    private static Pattern XML_TAG;

    private static String getPattern() {
        StringBuilder sb = new StringBuilder();

        // COMMENT comes first so that "<!--" is not taken by the TAG branch, which also accepts
        // "!" as in "<!DOCTYPE".
        sb.append("(?<COMMENT><!--[\\s\\S]*?-->)");
        // A tag runs from "<" (or "</") through its name; attributes and ">" are matched apart.
        sb.append("|").append("(?<TAG></?[\\w!]+|/?>)");
        // The name includes the "=", e.g. "href="; the quoted value after it is a separate VALUE
        // match.
        sb.append("|").append("(?<ATTRNAME>[\\w-]+=)");
        sb.append("|").append("(?<VALUE>\"[^\"]*\"|'[^']*')");

        return sb.toString();
    }

    /**
     * Adds unstyled spans between matches and after the last match so the spans cover the whole
     * text. Quoted text outside tags is styled as a value too.
     */
    public static StyleSpans<Collection<String>> computeHighlighting(String text) {

        if (XML_TAG == null)
            XML_TAG = Pattern.compile(getPattern());

        Matcher matcher = XML_TAG.matcher(text);

        int lastKwEnd = 0;
        StyleSpansBuilder<Collection<String>> spansBuilder
                = new StyleSpansBuilder<>();
        // E.g. '<a href="x">' gives TAG "<a", an unstyled " ", ATTRNAME "href=", VALUE "\"x\"" and
        // TAG ">".
        while (matcher.find()) {

            // The unstyled gap before the match; its length is zero when two matches touch.
            spansBuilder.add(Collections.emptyList(), matcher.start() - lastKwEnd);

            int length = matcher.end() - matcher.start();

            if (matcher.group("COMMENT") != null) {
                spansBuilder.add(Collections.singleton("exportcomment"), length);
            }
            else if (matcher.group("TAG") != null) {
                spansBuilder.add(Collections.singleton("jsonname"), length);
            }
            else if (matcher.group("ATTRNAME") != null) {
                spansBuilder.add(Collections.singleton("jsonattr"), length);
            }
            else if (matcher.group("VALUE") != null) {
                spansBuilder.add(Collections.singleton("jsonval"), length);
            }

            lastKwEnd = matcher.end();
        }

        // The tail after the last match; for text without any match this is the whole text.
        spansBuilder.add(Collections.emptyList(), text.length() - lastKwEnd);

        return spansBuilder.create();
    }

}
