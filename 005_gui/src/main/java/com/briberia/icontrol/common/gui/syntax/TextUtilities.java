package com.briberia.icontrol.common.gui.syntax;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Find and replace in a text, as plain text or regular expression; the span of the last match is
 * kept for the caller to select.
 */
public class TextUtilities {

    /**
     * Shared by all callers. Each find or replace resets both first, so a failed search leaves no
     * span from earlier.
     */
    private static int lastMatchStart = -1;
    private static int lastMatchEnd = -1;

    private TextUtilities() {
    }

    /**
     * Finds the pattern from the offset on, or with backward the last match that starts before
     * it.
     */
    public static boolean find(int start, String pattern, String text, boolean backward,
            boolean caseInsensitive, boolean regex) {
        Matcher m = compile(pattern, caseInsensitive, regex).matcher(text);
        lastMatchStart = -1;
        lastMatchEnd = -1;
        if (!backward) {
            // Matcher.find(int) throws IndexOutOfBoundsException for a start below 0 or past the
            // text.
            if (m.find(start)) {
                lastMatchStart = m.start();
                lastMatchEnd = m.end();
            }
        } else {
            // Rejects the same too-large start as a forward search. A negative start just finds
            // nothing.
            if (start > text.length()) {
                throw new IndexOutOfBoundsException("start " + start);
            }
            int from = 0;
            // Steps one character past each match start, so overlapping matches count. For "aa" in
            // "aaaa" before 4, matches start at 0, 1 and 2, and 2 is kept. The bound stops
            // find(from) from throwing when from passes the end.
            while (from <= text.length() && m.find(from) && m.start() < start) {
                lastMatchStart = m.start();
                lastMatchEnd = m.end();
                from = m.start() + 1;
            }
        }
        return lastMatchStart >= 0;
    }

    /**
     * Replaces the match found at the offset. A regular expression may name groups ($1) in the
     * replacement, and the text returned runs up to the end of the replacement; plain text is
     * replaced as it is and the whole text is returned. The last match span is that of the
     * replaced text (plain) or of the match (regular expression).
     */
    public static String replace(int start, String find, String replacement, String text,
            boolean caseInsensitive, boolean regex) {
        Matcher m = compile(find, caseInsensitive, regex).matcher(text);
        lastMatchStart = -1;
        lastMatchEnd = -1;
        // Unlike find, having no match is an error here.
        if (!m.find(start)) {
            throw new IllegalStateException("no match at " + start);
        }
        if (regex) {
            StringBuffer sb = new StringBuffer();
            // Here a "$" or "\" in the replacement is read as a group reference or an escape, not
            // as literal text.
            m.appendReplacement(sb, replacement);
            lastMatchStart = m.start();
            lastMatchEnd = m.end();
            return sb.toString();
        }
        lastMatchStart = m.start();
        // Covers the inserted text. Replacing "cat" at 4 with "tiger" gives the span 4 to 9.
        lastMatchEnd = m.start() + replacement.length();
        return text.substring(0, m.start()) + replacement + text.substring(m.end());
    }

    public static int getLastMatchStartIndex() {
        if (lastMatchStart < 0) {
            throw new IllegalStateException("no match");
        }
        return lastMatchStart;
    }

    public static int getLastMatchEndIndex() {
        if (lastMatchEnd < 0) {
            throw new IllegalStateException("no match");
        }
        return lastMatchEnd;
    }

    private static Pattern compile(String pattern, boolean caseInsensitive, boolean regex) {
        // UNICODE_CASE extends case-insensitive matching beyond ASCII letters.
        int flags = caseInsensitive ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
        // Quoting makes characters such as "." or "(" in plain text match themselves.
        return Pattern.compile(regex ? pattern : Pattern.quote(pattern), flags);
    }
}
