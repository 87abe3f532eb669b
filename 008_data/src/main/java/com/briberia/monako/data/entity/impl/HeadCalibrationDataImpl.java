/*
 * Holds four integer head calibration settings: DVI mode and the SDI anti-flickering, color bars
 * and detail enhancer values, each starting at 0. Each setter stores the value and calls
 * setChanged only when it differs from the current one, so setting the same value twice flags the
 * data once.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.HeadCalibrationData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

public class HeadCalibrationDataImpl extends AbstractProbingData implements HeadCalibrationData {

	/**
	 * A start of 0 means that setDviMode(0) on a new object stores nothing and leaves the data
	 * unflagged, while setDviMode(2) stores 2 and flags it.
	 */
	private int dviMode=0;
	private int sdiAntiFlickering=0;
	private int sdiColorBars=0;
	private int sdiDetailEnhancer=0;
	
	public HeadCalibrationDataImpl(final URINode probeURI, final String id, final String dataEntityGroup, final Writer writer, final DataRegistry registry) {
		// No normalized property list and no label are given to the superclass.
		super(probeURI, DataClassEnum.HEAD_CALIBRATION, id, dataEntityGroup, null, writer, registry, null);
	}

	@Override
	public void setDviMode(int dviMode) {
		if(dviMode!=this.dviMode){
			this.dviMode=dviMode;
			setChanged();
		}
	}

	@Override
	public int getDviMode() {
		return dviMode;
	}

	@Override
	public void setSdiAntiFlickering(int antiFlickering) {
		if(antiFlickering!=this.sdiAntiFlickering){
			this.sdiAntiFlickering=antiFlickering;
			setChanged();
		}
	}

	@Override
	public void setSdiColorBars(int colorBars) {
		if(colorBars!=this.sdiColorBars){
			this.sdiColorBars=colorBars;
			setChanged();
		}
	}

	@Override
	public void setSdiDetailEnhancer(int detailEnhancer) {
		if(detailEnhancer!=this.sdiDetailEnhancer){
			this.sdiDetailEnhancer=detailEnhancer;
			setChanged();
		}
	}

	@Override
	public int getSdiAntiFlickering() {
		return sdiAntiFlickering;
	}

	@Override
	public int getSdiColorBars() {
		return sdiColorBars;
	}

	@Override
	public int getSdiDetailEnhancer() {
		return sdiDetailEnhancer;
	}
}
