/*
 * Writable status entity that combines state and probing property data: it sets or updates a
 * StatusState, with or without a timestamp, stores its own long timestamp, and takes three
 * debouncer calibrations for duration, occurrence and window.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.Calibration;
import com.briberia.monako.data.Status;
import com.briberia.monako.data.StatusState;

public interface StatusData extends Status, StatePropertyData, ProbingPropertyData {

	public void setState(StatusState state);

	public void updateState(StatusState newState);

	public void updateState(StatusState newState, long timestamp);

	public long getTimestamp();
	public void setTimestamp(long timestamp);

	public void setDebouncerDurationCalibration(Calibration durationCalibration);
	public void setDebouncerOccurenceCalibration(Calibration occurenceCalibration);
	public void setDebouncerWindowCalibration(Calibration windowCalibration);
	
}
