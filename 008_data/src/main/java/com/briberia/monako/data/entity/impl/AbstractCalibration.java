/*
 * Base for calibration properties that fixes the data class to PROPERTY and the category to
 * CALIBRATION at construction. It reports itself as a calibration and never as a control, and
 * passes the hard slot id lookup to ControlUtil using this object.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Calibration;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.entity.AbstractEntityPropertyData;

public abstract class AbstractCalibration
		extends AbstractEntityPropertyData
		implements Calibration {

	public AbstractCalibration(URINode parentNode, String id, String name, String description, Data parent) {
		super(parentNode, DataClassEnum.PROPERTY, DataCategories.CALIBRATION, id, name, description, parent);
	}

	public boolean isControl() {
		return false;
	}

	public boolean isCalibration() {
		return true;
	}

	public Integer getHardSlotId() {
		return ControlUtil.resolveHardSlotId(this);
	}

}
