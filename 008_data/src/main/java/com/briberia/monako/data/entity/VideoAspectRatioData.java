/*
 * Writable aspect-ratio entity with setters for the AFD VI, AFD 2016 and WSS values, frame count,
 * three-bit AFD, SD source and video format, plus presence flags that are set as shorts but read
 * back raw as bytes.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.VideoAspectRatio;

public interface VideoAspectRatioData extends VideoAspectRatio, ProbingData {

	public void setAFDVIValue(int value);
	public void setAFD2016Value(byte value);
	public void setWSSValue(short value);
	public void setNbFrames(int nbFrames);
	public void setAfd3Bits(int afd3Bits);
	public void setAfdSDSource(int afdSdSource);
	public void setVideoFormat(int videoFormat);
	
	public void setAFDVIPresence(short presence);
	public byte getAFDVIRawPresence();
	public void setAFD2016Presence(short presence);
	public byte getAFD2016RawPresence();
	public void setWSSPresence(short presence);
	public byte getWSSRawPresence();

}
