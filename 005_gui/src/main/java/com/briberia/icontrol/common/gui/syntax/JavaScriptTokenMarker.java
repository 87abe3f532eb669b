package com.briberia.icontrol.common.gui.syntax;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.Segment;

/**
 * JavaScript token marker. States: 0 code, 1 block comment (carried to the next line), 2 line
 * comment, 3 double-quoted and 4 single-quoted string, 6 keyword, 7 literal keyword.
 */
public class JavaScriptTokenMarker extends TokenMarker {

    private static final Set KEYWORDS = new HashSet(Arrays.asList(new String[] {"break", "case", "catch",
        "continue", "default", "delete", "do", "else", "finally", "for", "function", "if", "in", "instanceof",
        "new", "return", "switch", "this", "throw", "try", "typeof", "var", "void", "while", "with"}));

    private static final Set LITERALS = new HashSet(Arrays.asList(new String[] {"true", "false", "null",
        "undefined", "NaN", "Infinity"}));

    /**
     * token is the state carried in from the previous line. Token lengths are counted from
     * line.offset, and the lengths add up to the part of the line that was scanned.
     */
    public byte markTokensImpl(byte token, Segment line, int lineIndex) {
        char[] chars = line.array;
        int end = line.offset + line.count;
        int last = line.offset;
        int i = line.offset;
        while (i < end) {
            char c = chars[i];
            if (token == 1) {
                if (SyntaxUtilities.regionMatches(false, line, i, "*/")) {
                    // The comment token takes in both closing characters.
                    addToken(i + 2 - last, (byte) 1);
                    last = i += 2;
                    token = 0;
                } else {
                    i++;
                }
            } else if (token == 3 || token == 4) {
                if (c == '\\') {
                    // Skipping the escaped character stops an escaped quote from closing the
                    // string. A backslash at the end of the line moves i one past the end.
                    i += 2;
                } else {
                    i++;
                    if (c == (token == 3 ? '"' : '\'')) {
                        addToken(i - last, token);
                        last = i;
                        token = 0;
                    }
                }
            } else if (SyntaxUtilities.regionMatches(false, line, i, "/*")) {
                addToken(i - last, (byte) 0);
                last = i;
                i += 2;
                token = 1;
            } else if (SyntaxUtilities.regionMatches(false, line, i, "//")) {
                addToken(i - last, (byte) 0);
                addToken(end - i, (byte) 2);
                // A line comment runs to the end of the line and never carries over.
                return 0;
            } else if (c == '"' || c == '\'') {
                addToken(i - last, (byte) 0);
                last = i++;
                token = (byte) (c == '"' ? 3 : 4);
            } else if (Character.isJavaIdentifierStart(c)) {
                int wordStart = i;
                while (i < end && Character.isJavaIdentifierPart(chars[i])) {
                    i++;
                }
                String word = new String(chars, wordStart, i - wordStart);
                byte id = KEYWORDS.contains(word) ? (byte) 6 : LITERALS.contains(word) ? (byte) 7 : -1;
                // Other identifiers stay in the pending plain run, so the plain text between
                // tokens is added as one token.
                if (id > 0) {
                    addToken(wordStart - last, (byte) 0);
                    addToken(i - wordStart, id);
                    last = i;
                }
            } else {
                i++;
            }
        }
        // Undoes the overrun from a trailing backslash, so the last token stays inside the line.
        i = Math.min(i, end);
        // The rest of the line takes the current state, so an open comment or string keeps its
        // colour up to the end of the line.
        addToken(i - last, token);
        // an open string ends with its line
        return token == 1 ? (byte) 1 : 0;
    }
}
