package com.briberia.common.util;

/**
 * String helpers.
 */
public class StringUtilities {

    private StringUtilities() {
    }

    /** Whether the text holds something other than white space. */
    public static boolean isNotBlank(String text) {
        // Null, "" and "  " all count as blank.
        return text != null && text.trim().length() > 0;
    }
}
