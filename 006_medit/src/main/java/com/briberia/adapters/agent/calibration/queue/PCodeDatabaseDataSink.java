package com.briberia.adapters.agent.calibration.queue;

import com.briberia.monako.data.bean.BinaryHolder;
import com.briberia.monako.data.bean.calibration.CalibrationBean;

/**
 * Stores pcode calibrations: a hardware calibration bean under
 * {@link CalibrationBean#getBeanUUID}(pcode key, card), holding the pcode's binary.
 */
public class PCodeDatabaseDataSink extends DatabaseDataSink<PCodeSinkItem> {

	/**
	 * The key joins the pcode key and the card, so the same pcode stored for two cards gives two
	 * separate beans.
	 */
	protected String getUUID(PCodeSinkItem item) {
		return CalibrationBean.getBeanUUID(item.getPCode().getKey(), item.getContext());
	}

	protected void fill(CalibrationBean bean, PCodeSinkItem item) {
		BinaryHolder binary = new BinaryHolder();
		binary.setBinaryData(item.getPCode().getBinary().array());
		bean.setType(CalibrationBean.HARDWARE_CALIBRATION);
		bean.setCardModelID(item.getContext());
		// The value holds the pcode's command line text, while its bytes go into the pcode binary
		// holder.
		bean.setValue(item.getPCode().toCommandLineString());
		bean.setPcode(binary);
	}
}
