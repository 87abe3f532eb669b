/*
 * Writable timecode entity that sets a long value, eight separate LTC bytes and an int video
 * format, and declares fillDateAndTimeZone, whose work is left to implementations;
 * VIDEO_FORMAT_TAG is a shared string key.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.Timecode;

public interface TimecodeData extends Timecode, ProbingData, TimeData {

	public final static String VIDEO_FORMAT_TAG = "videoFormat";
	
	public void setValue(long value);
	
	public void setLTC0(byte ltc0);
	public void setLTC1(byte ltc1);
	public void setLTC2(byte ltc2);
	public void setLTC3(byte ltc3);
	public void setLTC4(byte ltc4);
	public void setLTC5(byte ltc5);
	public void setLTC6(byte ltc6);
	public void setLTC7(byte ltc7);
	
	public void setVideoFormat(int videoFormat);
	
	public void fillDateAndTimeZone();
}
