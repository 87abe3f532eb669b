/*
 * Property-sheet entry extending MirandaDefaultProperty that also carries its
 * MEditCalibrationProperty, held in a plain field that starts as null until set.
 */
package com.briberia.medit.plugins.system.properties;

import com.briberia.medit.plugins.l2f.MirandaDefaultProperty;
import com.briberia.medit.plugins.system.model.MEditCalibrationProperty;

public class CalibrationProperty extends MirandaDefaultProperty {
	private MEditCalibrationProperty propery = null;
	public void setMEditProperty(MEditCalibrationProperty p) {
		propery = p;
	}

	public MEditCalibrationProperty getMEditProperty() {
		return propery;
	}
}
