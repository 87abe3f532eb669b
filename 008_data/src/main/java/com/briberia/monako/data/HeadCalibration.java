package com.briberia.monako.data;

public interface HeadCalibration extends Probing {
	
	/**
	 * Tag identifying head calibration data.
	 */
	public static final String HEAD_CALIBRATION_TAG = "headCalibration";

	/**
	 * Returns the DVI mode.
	 */
	public int getDviMode();
	
	/**
	 * Returns the presence of the 'Anti-flickering' filter.
	 */
	public int getSdiAntiFlickering();
	
	/**
	 * Returns the presence of the 'Detail Enhancer'.
	 */
	public int getSdiDetailEnhancer();
	
	/**
	 * Returns the presence of Color Bars.
	 */ 
	public int getSdiColorBars();

}
