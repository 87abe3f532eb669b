/*
 * Tests a char against a fixed list: with accept true only the listed chars pass, and with accept
 * false every char except the listed ones passes.
 */
package com.briberia.commons.util.filter;

public class ListCharFilter implements CharFilter {
    private boolean blacklist;
    private final char[] chars;

    public ListCharFilter(boolean accept, char... chars) {
        this.chars = chars;
        this.blacklist = !accept;
    }

    public boolean accept(char c) {
        for (char currentChar : chars) {
            if (c == currentChar) {
                return !blacklist;
            }
        }
        return blacklist;
    }
}
