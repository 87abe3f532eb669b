/*
 * Writable EDID timing: sync polarity, an interlaced flag, a pixel clock and, for horizontal and
 * vertical alike, active, blanking, sync offset and sync width, each set as an int.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.EDID;

public interface EDIDData extends EDID, ProbingData {
	
	public void setSyncPolarity(int polarity);
	
	public void setInterlaced(boolean interlaced);
	
	public void setPixelClock(int pixelClock);
	
	public void setHActive(int hActive);
	
	public void setHBlanking(int hBlanking);
	
	public void setHSyncOffset(int hSyncOffset);
	
	public void setHSyncWidth(int hSyncWidth);
	
	public void setVActive(int vActive);
	
	public void setVBlanking(int vBlanking);
	
	public void setVSyncOffset(int vSyncOffset);
	
	public void setVSyncWidth(int vSyncWidth);

}
