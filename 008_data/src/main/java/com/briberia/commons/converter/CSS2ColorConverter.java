package com.briberia.commons.converter;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts colours to and from CSS2 text: the sixteen CSS2 colour names, #rgb and #rrggbb, and
 * rgb(r,g,b) with values or percentages.
 */
public final class CSS2ColorConverter {

    /**
     * Spaces are allowed around each value, and each may carry its own %, e.g. rgb(255, 50%, 0).
     */
    private static final Pattern RGB = Pattern.compile("rgb\\(\\s*(\\d+)(%?)\\s*,\\s*(\\d+)(%?)\\s*,\\s*(\\d+)(%?)\\s*\\)");

    private static final Map<String, Color> NAMES = new HashMap<String, Color>();

    static {
        // The names and values arrays are parallel by index. Keys are lower case to match the
        // lowered input.
        String[] names = { "black", "silver", "gray", "white", "maroon", "red", "purple", "fuchsia",
            "green", "lime", "olive", "yellow", "navy", "blue", "teal", "aqua" };
        int[] values = { 0x000000, 0xC0C0C0, 0x808080, 0xFFFFFF, 0x800000, 0xFF0000, 0x800080, 0xFF00FF,
            0x008000, 0x00FF00, 0x808000, 0xFFFF00, 0x000080, 0x0000FF, 0x008080, 0x00FFFF };
        for (int i = 0; i < names.length; i++) {
            NAMES.put(names[i], new Color(values[i]));
        }
    }

    private CSS2ColorConverter() {
    }

    /** The colour as #rrggbb. */
    public static String colorToText(Color color) {
        // Drops alpha and writes lower-case hex, e.g. red gives "#ff0000".
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    /** The colour as rgb(r,g,b). */
    public static String colorToText2(Color color) {
        return "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
    }

    /**
     * @throws IllegalArgumentException when the text is no CSS2 colour
     */
    public static Color textToColor(String text) {
        // Names and hex digits are matched without regard to case.
        String css = text.trim().toLowerCase();
        Color named = NAMES.get(css);
        if (named != null) {
            return named;
        }
        // Expands #rgb to #rrggbb, e.g. "#abc" becomes "#aabbcc".
        if (css.matches("#[0-9a-f]{3}")) {
            css = "#" + css.charAt(1) + css.charAt(1) + css.charAt(2) + css.charAt(2) + css.charAt(3) + css.charAt(3);
        }
        if (css.matches("#[0-9a-f]{6}")) {
            return new Color(Integer.parseInt(css.substring(1), 16));
        }
        Matcher rgb = RGB.matcher(css);
        if (rgb.matches()) {
            return new Color(component(rgb, 1), component(rgb, 3), component(rgb, 5));
        }
        throw new IllegalArgumentException("Invalid CSS2 color: " + text);
    }

    private static int component(Matcher rgb, int group) {
        int value = Integer.parseInt(rgb.group(group));
        // A percentage is scaled with integer division, so 50% gives 127. Values above 255 or 100%
        // are capped at 255. Digit runs too long for an int throw NumberFormatException, an
        // IllegalArgumentException.
        return Math.min(255, rgb.group(group + 1).isEmpty() ? value : value * 255 / 100);
    }
}
