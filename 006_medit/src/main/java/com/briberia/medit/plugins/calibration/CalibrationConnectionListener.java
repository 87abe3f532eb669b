package com.briberia.medit.plugins.calibration;

/**
 * Interface for CalibrationManager change events listeners 
 * 
 *
 */
public interface CalibrationConnectionListener {
	/**
	 * Receives the manager whose connection state changed, so one listener can query it directly.
	 */
	public void connectionStateChanged(CalibrationManager calibrationManager);
}
