/*
 * A state-valued property in the CALIBRATION category, built from an array of states. Its hard
 * slot id is resolved through ControlUtil, the same helper PrimitiveControlImpl uses.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.Registry;
import com.briberia.monako.data.State;
import com.briberia.monako.data.entity.StateCalibration;
import com.briberia.monako.data.spi.Writer;

public class StateCalibrationImpl extends StatePropertyDataImpl implements StateCalibration
{
	public StateCalibrationImpl(URINode uri, String id, String name, State[] states, Writer writer,
            Registry registry, String description, Data parent) {
		super(uri, id, name, states, DataCategories.CALIBRATION, registry, description, parent);
	}

	/**
	 * Resolved again on each call; this class keeps no hard slot id of its own.
	 */
	public Integer getHardSlotId()
	{
		return ControlUtil.resolveHardSlotId(this);
	}
    
	
}
