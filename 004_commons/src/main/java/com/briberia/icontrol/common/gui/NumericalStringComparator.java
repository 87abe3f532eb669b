package com.briberia.icontrol.common.gui;

import java.util.Comparator;

/**
 * <p>
 * Implements a comparator for sorting strings which include numbers, by best matching the number string
 * using numerical values. For e.g. "video 200" will sort higher than "Video 1" and "Video 20".
 * </p>
 */
public class NumericalStringComparator implements Comparator
{

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object arg1, Object arg2)
    {

        // Compares the toString forms, so any objects can be sorted, but a null argument throws.
        String s1 = arg1.toString();
        String s2 = arg2.toString();

        // Scanning stops at the shorter length; the digit loops below may still read past it to
        // finish a number.
        int len = Math.min(s1.length(), s2.length());

        int x1 = 0;
        int x2 = 0;

        while ((x1 < len) && (x2 < len))
        {

            char c1 = s1.charAt(x1);
            char c2 = s2.charAt(x2);

            if (Character.isDigit(c1) && Character.isDigit(c2))
            {

                // accumulate sequences of digits as numbers
                int startIndex = x1;
                while ((x1 < s1.length()) && Character.isDigit(s1.charAt(x1)))
                {
                    x1++;
                }
                String v1 = s1.substring(startIndex, x1);

                startIndex = x2;
                while ((x2 < s2.length()) && Character.isDigit(s2.charAt(x2)))
                {
                    x2++;
                }
                String v2 = s2.substring(startIndex, x2);

                // A longer digit run is the larger number, so "20" sorts after "9"; leading zeros
                // also count as length, so "007" sorts after "70".
                if (v1.length() < v2.length())
                {
                    return -1;
                }
                if (v1.length() > v2.length())
                {
                    return 1;
                }

                // Equal lengths allow a character comparison, which matches numeric order for
                // digits.
                int compare = v1.compareTo(v2);
                if (compare != 0)
                {
                    return compare;
                }
                // equal numbers: step back so the equal-character branch below
                // advances past the end of the digit sequences
                x1--;
                x2--;
            }

            if (c1 == c2)
            {
                x1++;
                x2++;
                continue;
            }
            else if (c1 < c2)
            {
                return -1;
            }
            else
            {
                return 1;
            }
        }

        // With an equal common prefix the shorter string sorts first.
        if (s1.length() < s2.length())
        {
            return -1;
        }
        if (s1.length() > s2.length())
        {
            return 1;
        }

        return 0;

    }
}
