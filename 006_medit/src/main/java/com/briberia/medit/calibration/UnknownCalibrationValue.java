/*
 * Checked exception CalibrationManager throws when a calibration value or unit cannot be read;
 * each constructor passes its arguments to Exception.
 */
package com.briberia.medit.calibration;

public class UnknownCalibrationValue extends Exception {

	public UnknownCalibrationValue() {
		super();
	}

	/**
	 * @param message
	 */
	public UnknownCalibrationValue(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public UnknownCalibrationValue(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public UnknownCalibrationValue(String message, Throwable cause) {
		super(message, cause);
	}

}
