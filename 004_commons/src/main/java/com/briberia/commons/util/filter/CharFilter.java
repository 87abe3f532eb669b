/*
 * A predicate over single chars, with shared constants for ASCII digits, ASCII letters of either
 * case, and whitespace as Character.isWhitespace defines it.
 */
package com.briberia.commons.util.filter;

public interface CharFilter {
    public static final CharFilter LATIN_DIGIT_FILTER = new CharFilter() {
        public boolean accept(char c) {
            return c >= '0' && c <= '9';
        }
    };

    public static final CharFilter ASCII_LETTER_FILTER = new CharFilter() {
        public boolean accept(char c) {
            return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
        }
    };

    public static final CharFilter WHITESPACE_FILTER = new CharFilter() {
        public boolean accept(char c) {
            return Character.isWhitespace(c);
        }
    };

    boolean accept(char value);
}
