/*
 * Orders version strings part by part through one shared instance, and the one-argument compare
 * ranks the running VM's "java.version" property against a given version.
 */
package com.briberia.commons.util;

import java.math.BigInteger;
import java.util.Comparator;

public class VMVersionComparator implements Comparator {

    private static final VMVersionComparator instance = new VMVersionComparator();

    private VMVersionComparator() {

    }

    public static VMVersionComparator getInstance() {
        return instance;
    }

    /**
     * A positive result means the running VM is newer, e.g. running "11.0.2" against "1.8"
     * compares 11 with 1 and returns a positive number.
     */
    public int compare(Object version) {
        return compare(System.getProperty("java.version"), version);
    }

    public int compare(Object version1, Object version2) {
        // Equal objects return 0 before any cast, so two equal non-String arguments still compare
        // as 0.
        if (version1.equals(version2))
            return 0;
        // Parts are split on '.' and '_'; leading digits compare as numbers, the rest as strings. A
        // version that is a longer prefix-extension of the other is greater. Non-String arguments
        // throw ClassCastException.
        String[] detailedVersion1 = ((String) version1).split("[._]");
        String[] detailedVersion2 = ((String) version2).split("[._]");
        for (int x = 0; x < detailedVersion1.length; x++) {
            if (detailedVersion2.length <= x)
                return 1;
            else {
                int cmp = comparePart(detailedVersion1[x], detailedVersion2[x]);
                if (cmp != 0)
                    return cmp;
            }
        }
        if (detailedVersion1.length < detailedVersion2.length)
            return -1;
        else
            return 0;
    }

    private static int comparePart(String part1, String part2) {
        // Keeps only the leading digit run: "0b12" gives "0" and "ea" gives "".
        String num1 = part1.replaceFirst("\\D.*$", "");
        String num2 = part2.replaceFirst("\\D.*$", "");
        if (num1.length() > 0 && num2.length() > 0) {
            int cmp = new BigInteger(num1).compareTo(new BigInteger(num2));
            if (cmp != 0)
                return cmp;
            // Equal numbers fall back to the remaining suffixes, so "2" sorts before "2a".
            return part1.substring(num1.length()).compareTo(part2.substring(num2.length()));
        }
        // When either part has no leading digits, plain character order applies, so "10" sorts
        // before "9a".
        return part1.compareTo(part2);
    }
}
