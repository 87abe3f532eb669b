/*
 * Writable video calibration with integer setters for detail enhancer and dynamic range.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.VideoCalibration;

public interface VideoCalibrationData extends VideoCalibration, ProbingData {

	public void setDetailEnhancer(int detailEnhancer);

	public void setDynamicRange(int dynamicRange);
	
}
