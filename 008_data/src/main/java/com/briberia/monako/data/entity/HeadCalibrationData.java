/*
 * Head calibration setters for a DVI mode and three SDI settings, each taking an int.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.HeadCalibration;

public interface HeadCalibrationData extends ProbingData, HeadCalibration {

	public void setDviMode(int mode);

	public void setSdiAntiFlickering(int value);

	public void setSdiDetailEnhancer(int value);

	public void setSdiColorBars(int value);

}
