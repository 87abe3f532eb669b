package com.briberia.icontrol.common.gui.syntax;

import javax.swing.text.Segment;

/**
 * Helpers of the token markers.
 */
public class SyntaxUtilities {

    private SyntaxUtilities() {
    }

    /**
     * Whether the line holds the given text at the given offset (an offset into line.array).
     */
    public static boolean regionMatches(boolean ignoreCase, Segment line, int offset, String match) {
        // offset indexes line.array directly, so the limit is line.offset + line.count, not
        // line.count.
        int length = offset + match.length();
        if (length > line.offset + line.count) {
            // A match that would run past the end of the line is false. Callers may test at the
            // last character without going out of bounds.
            return false;
        }
        for (int i = 0; i < match.length(); i++) {
            char c1 = line.array[offset + i];
            char c2 = match.charAt(i);
            if (ignoreCase ? Character.toUpperCase(c1) != Character.toUpperCase(c2) : c1 != c2) {
                return false;
            }
        }
        return true;
    }
}
