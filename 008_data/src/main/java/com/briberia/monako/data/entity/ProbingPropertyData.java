/*
 * Probing property data that can be enabled or disabled, stamped with a long timestamp, given
 * calibrations and flagged as recalibrated.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.Calibration;
import com.briberia.monako.data.ProbingProperty;
import com.briberia.monako.data.exception.DataException;

/**
 * The Interface ProbingPropertyData.
 * 
 */
public interface ProbingPropertyData extends ProbingProperty, EntityPropertyData {

	/**
	 * Enable this data.
	 */
	public void enable();

	/**
	 * Disable this data.
	 */
	public void disable();

	public void setTimestamp(final long timestamp);

	/**
	 * addCalibration declares DataException, so a rejected calibration reaches the caller.
	 */
	public void addCalibration(Calibration calibration) throws DataException;

	public void setRecalibrated(boolean recalib);

}
