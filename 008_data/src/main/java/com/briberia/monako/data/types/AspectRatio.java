/*
 * Holds an aspect ratio as an integer numerator and denominator, parsed from and printed as text
 * such as "16:9". Values compare field by field without reducing the fraction.
 */
package com.briberia.monako.data.types;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class AspectRatio implements Serializable {

    public static final AspectRatio _4_3 = new AspectRatio(4, 3);
    public static final AspectRatio _16_9 = new AspectRatio(16, 9);
    private int numerator = 0;
    /**
     * With these defaults the no-argument constructor gives 0:1.
     */
    private int denominator = 1;

    public AspectRatio() {
    }

    public AspectRatio(int numerator, int denominator) {
        setNumerator(numerator);
        setDenominator(denominator);
    }

    public int getDenominator() {
        return denominator;
    }

    public void setDenominator(int denominator) {
        this.denominator = denominator;
    }

    public int getNumerator() {
        return numerator;
    }

    public void setNumerator(int numerator) {
        this.numerator = numerator;
    }

    /**
     * No reduction is done, so 8:6 is not equal to 4:3; hashCode uses the same two fields.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof AspectRatio))
            return false;

        AspectRatio aspectRatio = (AspectRatio) obj;

        if (aspectRatio.numerator != this.numerator)
            return false;
        if (aspectRatio.denominator != this.denominator)
            return false;

        return true;

    }

    public int hashCode() {
        return 31 * numerator + denominator;
    }

    /**
     * Splits on ':' or '/', so "16/9" also gives 16:9. Anything other than two integer parts
     * throws NumberFormatException.
     */
    public static AspectRatio valueOf(String value) throws NumberFormatException {

        if (value == null)
            throw new NumberFormatException("The string is null!");

        String[] parts = StringUtils.split(value, ":/");

        if (parts == null || parts.length != 2) {

            throw new NumberFormatException("The parsed String [" + value + "] is not valid.");
        } else {
            int numerator = Integer.parseInt(parts[0]);
            int denominator = Integer.parseInt(parts[1]);
            return new AspectRatio(numerator, denominator);
        }
    }

    /**
     * The output parses back through valueOf.
     */
    public String toString() {
        return numerator + ":" + denominator;

    }

}
