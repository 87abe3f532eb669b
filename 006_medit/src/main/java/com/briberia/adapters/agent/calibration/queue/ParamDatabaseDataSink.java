package com.briberia.adapters.agent.calibration.queue;

import com.briberia.monako.data.bean.calibration.CalibrationBean;

/**
 * Stores parameter calibrations: a memory calibration bean under the parameter's key, holding its
 * value and unit.
 */
public class ParamDatabaseDataSink extends DatabaseDataSink<ParamQueueItem> {

	protected String getUUID(ParamQueueItem item) {
		// Unlike pcodes, the parameter key alone is the UUID, so a parameter has one bean whatever
		// the card.
		return item.getKey();
	}

	protected void fill(CalibrationBean bean, ParamQueueItem item) {
		bean.setType(CalibrationBean.MEMORY_CALIBRATION);
		// The double is stored as its Java text form: 5 is stored as "5.0".
		bean.setValue(String.valueOf(item.getValue()));
		bean.setUnit(item.getUnit());
	}
}
