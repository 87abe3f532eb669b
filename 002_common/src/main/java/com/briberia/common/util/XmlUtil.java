package com.briberia.common.util;

/**
 * Encodes and decodes text for use inside an XML attribute value.
 */
public class XmlUtil {

    /**
     * Each left-hand entry must be a single character, since encoding compares only its first
     * char; decoding matches the whole right-hand entity.
     */
    private static final String[][] ENTITIES = {
        {"&", "&amp;"}, {"<", "&lt;"}, {">", "&gt;"}, {"\"", "&quot;"}, {"'", "&apos;"}};

    private XmlUtil() {
    }

    /**
     * Control characters below 0x20 except tab become decimal references, e.g. a newline becomes
     * "&#10;", so XML attribute normalization can't turn it into a space. A null value throws
     * NullPointerException.
     */
    public static String encodeXMLAttribute(String value) {
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            String encoded = null;
            for (int j = 0; j < ENTITIES.length; j++) {
                if (ENTITIES[j][0].charAt(0) == c) {
                    encoded = ENTITIES[j][1];
                }
            }
            if (encoded != null) {
                sb.append(encoded);
            } else if (c < 0x20 && c != '\t') {
                sb.append("&#").append((int) c).append(';');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String decodeXMLAttribute(String value) {
        StringBuffer sb = new StringBuffer(value.length());
        int i = 0;
        while (i < value.length()) {
            char c = value.charAt(i);
            // An "&" with no later ";" is copied as is; otherwise everything up to the nearest ";"
            // is taken as one entity.
            int end = c == '&' ? value.indexOf(';', i) : -1;
            if (end < 0) {
                sb.append(c);
                i++;
                continue;
            }
            String entity = value.substring(i, end + 1);
            String decoded = null;
            for (int j = 0; j < ENTITIES.length; j++) {
                if (ENTITIES[j][1].equals(entity)) {
                    decoded = ENTITIES[j][0];
                }
            }
            // Only decimal references parse: "&#10;" gives a newline, while "&#xA;" fails and is
            // kept as written.
            if (decoded == null && entity.startsWith("&#")) {
                try {
                    decoded = String.valueOf((char) Integer.parseInt(entity.substring(2, entity.length() - 1)));
                } catch (NumberFormatException ex) {
                    decoded = null;
                }
            }
            // An unknown entity is copied unchanged.
            sb.append(decoded != null ? decoded : entity);
            i = end + 1;
        }
        return sb.toString();
    }
}
