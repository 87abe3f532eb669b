/*
 * A Calibration that is also PrimitivePropertyData; declares nothing else.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.Calibration;

public interface PrimitiveCalibration extends Calibration, PrimitivePropertyData {
	
}
