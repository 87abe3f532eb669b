/*
 * Stores two probed calibration settings, detail enhancer and dynamic range, whose setters raise
 * the changed flag only when the value actually differs.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.VideoCalibrationData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

public class VideoCalibrationDataImpl extends AbstractProbingData
													implements VideoCalibrationData{


	private int detailEnhancer;
	private int dynamicRange;

	public VideoCalibrationDataImpl(URINode uri, String id, String name, 
			Writer writer, DataRegistry registry) {
		// Passes null for both the normalized properties and the input id.
		super(uri, DataClassEnum.VIDEO_CALIBRATION, id, name, null, writer, registry, null);
		detailEnhancer = 0;
		// The defaults are assigned directly, so construction itself does not mark the data
		// changed.
		dynamicRange = 1;
	}


	public void setDetailEnhancer(int _detailEnhancer) {
		if (_detailEnhancer != this.detailEnhancer) {
			this.detailEnhancer = _detailEnhancer;
			setChanged();
		}
	}

	public void setDynamicRange(int _dynamicRange) {
		if (_dynamicRange != this.dynamicRange) {
			this.dynamicRange = _dynamicRange;
			setChanged();
		}
	}

	public int getDetailEnhancer() {
		return detailEnhancer;
	}

	public int getDynamicRange() {
		return dynamicRange;
	}

}
