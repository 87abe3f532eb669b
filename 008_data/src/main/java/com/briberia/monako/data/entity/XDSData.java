/*
 * Writable XDS entity: setXDSModel replaces the whole model, and every field group has its own
 * Integer hold setter, covering network name, channel number, program name, length, id, type and
 * description, vchip, time zone, station id, TSID, elapsed time, time of day, APS, CGMS-A and
 * analog source. The hold setters take Integer, so null is accepted by the type.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.XDS;
import com.briberia.monako.data.types.XDSDataModel;

public interface XDSData extends ProbingData, XDS {

	public void setXDSModel(XDSDataModel value);

	public void setNetworkNameHold(Integer networkNameHold);
	
	public void setChannelNumberHold(Integer channelNumberHold);
	
	public void setProgramNameHold(Integer programNameHold);
	
	public void setVchipHold(Integer vchipHold);
	
	public void setProgramLengthHold(Integer programLengthHold);
	
	public void setProgramIdHold(Integer programIdHold);
	
	public void setTimeZoneHold(Integer timeZoneHold);
	
	public void setStationIdHold(Integer stationIdHold);
	
	public void setTsidHold(Integer tsidHold);
	
	public void setProgramTypeHold(Integer programTypeHold);
	
	public void setProgramDescHold(Integer programDescHold);
	
	public void setElapsedTimeHold(Integer elapsedTimeHold);
	
	public void setTimeDayHold(Integer timeDayHold);
	
	public void setApsHold(Integer apsHold);
	
	public void setCgmsAHold(Integer cgmsAHold);
	
	public void setAnalogSourceHold(Integer analogSourceHold);

}
