package com.briberia.monako.data;

/**
 * A date carried in the binary groups of a SMPTE timecode, either as YYMMDD or as a Modified
 * Julian Date.
 */
public interface SmpteDate extends DateInfo {

    public boolean isYYMMDD();

    public boolean isModifiedJulianDate();
}
