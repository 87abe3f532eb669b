/*
 * Joins the calibration contract with writable state-property data and declares nothing further.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.Calibration;

public interface StateCalibration extends Calibration, StatePropertyData {

}
