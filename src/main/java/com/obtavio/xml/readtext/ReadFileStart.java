/*
 * Scans a file from its start, one byte at a time, and gathers counts from which
 * createStyleFromParameters guesses its line separator, indent character and width, and
 * empty-element closing. readStart must finish before the style, tag or comment positions are
 * read, since they come from state it fills. Every tracker sees the same 1-based position, and
 * comment state taken before each byte decides which of them run. Each byte is cast straight to a
 * char, so multi-byte characters are seen as separate bytes.
 */
package com.obtavio.xml.readtext;

import com.obtavio.misc.Pair;
import com.obtavio.xml.style.XmlIndentCharacter;
import com.obtavio.xml.style.XmlLineSeparator;
import com.obtavio.xml.style.XmlStyle;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ReadFileStart {

    private static char NEWLINE = '\n';
    private static char CR = '\r';
    private static char LF = '\n';
    private static char TAB = '\t';
    private static char SPACE = ' ';
    /**
     * Limit on non-comment characters analysed, so large files are only sampled at their start.
     */
    private static int READ_MAXIMUM = 3000;
    /**
     * Positions 1 to 194 are kept as the tag text, since pos is 1-based and the test is strict.
     */
    private static int XML_TAG_LEN = 195;

    private File file;

    private String xmlTag = null;

    /**
     * A CR directly followed by LF is moved from countR into countRN, so each CRLF counts once.
     */
    private int countN = 0;
    private int countR = 0;
    private int countRN = 0;

    private int lastPosR = -1;

    /**
     * Leading tabs and spaces of the current line, cleared at each line start; the totals below
     * keep summing over the whole scan.
     */
    private int countIndentTabOfLine = 0;
    private int countIndentSpaceOfLine = 0;
    private int countIndentTab = 0;
    private int countIndentSpace = 0;

    private int validContentCount = 0;
    private int lineIndex = 1;
    /**
     * True from a line start until the first character other than tab, space, CR or LF.
     */
    private boolean inLineStartWhitespaces = true;
    /**
     * Leading-whitespace width of each line ended by a break, from the second line on; lines
     * inside a comment record 0 since their whitespace is not counted.
     */
    private List<Integer> indentCounts = new ArrayList<>();
    private List<Integer> commentLines = new ArrayList<>();
    private List<Pair<Integer, Integer>> commentPositions = new ArrayList<>();
    private CommentState commentState = new CommentState();
    private AttributesState attributesState = new AttributesState();
    private CloseEmptyElementsState elementsState = new CloseEmptyElementsState();

    public ReadFileStart(File file) {
        this.file = file;
    }

    public void readStart() throws IOException {
        try (FileInputStream fis = new FileInputStream(file); BufferedInputStream bis = new BufferedInputStream(fis);) {

            int pos = 0;
            StringBuilder sbTag = new StringBuilder();
            int c;

            while ((c = bis.read()) != -1) {
                pos++;
                final char current = (char) c;
                if (pos < XML_TAG_LEN) {
                    sbTag.append(current);
                }

                // The check runs before analysis, so once 3001 non-comment characters are counted
                // the next byte is read but not analysed.
                if (validContentCount > READ_MAXIMUM) {
                    break;
                }
                // Taken before visit, so the '<!--' opener is treated as content and the '-->'
                // closer as comment, here and for validContentCount.
                final boolean isInComment = commentState.isInComment();
                applyNewlines(pos, current, isInComment);
                commentState.visit(pos, current, commentPositions);
                if (!isInComment) {
                    attributesState.visit(pos, current);
                    elementsState.visit(pos, current);
                }
                if (inLineStartWhitespaces) {
                    applyIndentChar(pos, current, isInComment);
                }
                if (!isInComment) {
                    validContentCount++;
                }
            }

            xmlTag = sbTag.toString();

        } catch (IOException e) {
            throw e;
        }
    }

    private String visibleChar(char current) {
        if (current == CR) {
            return "CR";
        } else if (current == LF) {
            return "LF";
        }
        return "" + current;
    }

    /**
     * A CR starts a new line at once; an LF right after a CR completes the pair without starting
     * another, e.g. CR at 10 and LF at 11 leave countR 0, countRN 1 and one new line.
     */
    private void applyNewlines(int pos, char current, boolean isInComment) {
        boolean hasNewline = false;
        if (current == LF) {
            final int prevPos = pos - 1;
            final boolean isRN = lastPosR == prevPos;
            if (isRN) {
                countRN++;
                countR--;
            } else {
                countN++;
            }
            hasNewline = !isRN;

            startingLine(hasNewline, isInComment);
        } else if (current == CR) {
            countR++;
            lastPosR = pos;

            startingLine(true, isInComment);
            hasNewline = true;
        }
        // Only breaks that start a line are recorded, so a CRLF inside a comment adds one entry.
        if (hasNewline && isInComment) {
            commentLines.add(lineIndex);
        }
    }

    /**
     * CR and LF keep the leading region open without adding width; inside a comment whitespace is
     * ignored, while any other character ends the leading region either way.
     */
    private void applyIndentChar(int pos, char current, boolean isInComment) {
        if (current == CR || current == LF || current == TAB || current == SPACE) {
            if (isInComment) {
                return;
            }
            if (current == TAB) {
                countIndentTabOfLine++;
                countIndentTab++;
            } else if (current == SPACE) {
                countIndentSpaceOfLine++;
                countIndentSpace++;
            }
        } else {
            inLineStartWhitespaces = false;
        }
    }

    public XmlStyle createStyleFromParameters() {
        final XmlStyle style = new XmlStyle();

        // A separator is chosen only when its count strictly exceeds both others; on a tie none is
        // set here.
        if (countN > countR && countN > countRN) {
            style.setSeparator(XmlLineSeparator.LINUX);
        }
        if (countR > countN && countR > countRN) {
            style.setSeparator(XmlLineSeparator.MAC);
        }
        if (countRN > countN && countRN > countR) {
            style.setSeparator(XmlLineSeparator.WINDOWS);
        }

        // Tabs win ties, unless neither was seen, in which case the indent character becomes
        // UNKNOWN.
        if (countIndentSpace > countIndentTab) {
            style.setIndentCharacter(XmlIndentCharacter.SPACE);
        } else {
            style.setIndentCharacter(XmlIndentCharacter.TAB);
        }
        if (countIndentSpace == 0 && countIndentTab == 0) {
            style.setIndentCharacter(XmlIndentCharacter.UNKNOWN);
        }

        determineIndentCount(style);

        style.setEmptyElementClosing(elementsState.getElementClosing());

        return style;
    }

    /**
     * Picks the width whose multiples occur most among recorded widths, preferring the larger on
     * ties; e.g. widths 0, 4, 8, 12 give 3 matches for 1, 2 and 4, so 4 wins. With no match, as
     * when all widths are 0, the smallest width is used; with no lines nothing is set.
     */
    private void determineIndentCount(final XmlStyle style) {
        // min value
        Integer minValue = null;
        for (final int current : indentCounts) {
            if (minValue == null) {
                minValue = current;
                continue;
            }
            minValue = Math.min(minValue, current);
        }

        Integer mostMatchesValue = null;

        final int MAX_COUNT = 16;
        int max = 0;

        final Map<Integer, Integer> counts = getOccurencesOfCharacterCounts();

        final int maxIndentCount = getMaxCount(counts);

        final Map<Integer, Integer> matchesAll = new HashMap<>();
        for (int i = 1; i <= MAX_COUNT; i++) {
            int matchingIndents = getHasIndents(counts, i, maxIndentCount);
            matchesAll.put(i, Integer.valueOf(matchingIndents));

            max = Math.max(max, matchingIndents);
        }

        if (max > 0) {
            for (int i = MAX_COUNT; i >= 1; i--) {
                int value = matchesAll.get(i);
                if (value == max) {
                    mostMatchesValue = i;
                    break;
                }
            }
        }

        if (mostMatchesValue != null) {
            style.setIndentCharacterCount(mostMatchesValue);

        } else if (minValue != null) {
            style.setIndentCharacterCount(minValue);
        }
    }

    private int getMaxCount(final Map<Integer, Integer> counts) {
        final Set<Integer> keySet = counts.keySet();
        int max = 0;
        for (Integer value : keySet) {
            max = Math.max(max, value);
        }
        return max;
    }

    /**
     * Counts how many of characterCount, twice it and so on, up to maxLevel and at most 19 steps,
     * occur as widths.
     */
    private int getHasIndents(final Map<Integer, Integer> counts, final int characterCount, final int maxLevel) {
        int matches = 0;
        for (int level = 1; level < 20; level++) {
            final int levelCharacters = level * characterCount;
            if (levelCharacters > maxLevel) {
                break;
            }

            final Integer existingLines = counts.get(levelCharacters);
            if (existingLines != null) {
                matches++;
            }
        }
        return matches;
    }

    /**
     * Maps each width to its number of lines in ascending width order; getHasIndents uses only
     * which widths are present.
     */
    private Map<Integer, Integer> getOccurencesOfCharacterCounts() {
        final Map<Integer, Integer> counts = new TreeMap<>();
        for (final int current : indentCounts) {
            Integer count = counts.get(current);
            if (count == null) {
                count = 0;
            }
            count++;
            counts.put(current, count);
        }
        return counts;
    }

    /**
     * For a real line break, records the ending line's indent unless it is the first line, then
     * resets per-line counters; an LF completing a CRLF passes false and only resets. A last line
     * with no break after it is never recorded.
     */
    private void startingLine(boolean isSeparateLine, boolean isInComment) {
        final int indent = countIndentTabOfLine + countIndentSpaceOfLine;
        if (isSeparateLine) {
            if (lineIndex > 1) {
                indentCounts.add(indent);
            }
            lineIndex++;
        }
        countIndentTabOfLine = 0;
        countIndentSpaceOfLine = 0;
        inLineStartWhitespaces = true;
    }

    public String getXmlTag() {
        return xmlTag;
    }

    public List<Pair<Integer, Integer>> getCommentPositions() {
        return commentPositions;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("\\n: ");
        sb.append(countN);
        sb.append(NEWLINE);

        sb.append("\\r: ");
        sb.append(countR);
        sb.append(NEWLINE);

        sb.append("\\rn: ");
        sb.append(countRN);
        sb.append(NEWLINE);

        sb.append("Tabs: ");
        sb.append(countIndentTab);
        sb.append(NEWLINE);

        sb.append("Spaces: ");
        sb.append(countIndentSpace);
        sb.append(NEWLINE);

        return sb.toString();
    }
}
