/*
 * Holds the routing state of one audio output: its output id and the input device and input
 * feeding it, both of which start at DATA_NOT_INITIALIZED until set. addControl intercepts the
 * control whose id is AudioSelectionControl, gives it the current output id and keeps it as the
 * route control before registering it with the superclass. Other controls go straight to the
 * superclass.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Control;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.AudioOutData;
import com.briberia.monako.data.entity.AudioSelectionControl;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

public class AudioOutDataImpl extends AbstractProbingData implements
		AudioOutData {
	private static final String[] NORMALIZED_PROPS = { };

	/**
	 * Equal to Integer.MIN_VALUE; it is the starting value of both input ids until their setters
	 * run.
	 */
	public static final int DATA_NOT_INITIALIZED = 0x80000000;
	
	private int outputId;
	private int inputDeviceId = DATA_NOT_INITIALIZED;
	private int inputId = DATA_NOT_INITIALIZED;
	
	private AudioSelectionControl audioSelectionControl;
	
	public AudioOutDataImpl(final URINode node, final String id, final String name,
			final Writer writer, final DataRegistry registry, final String category) {
		super(node, DataClassEnum.AUDIO_OUT, id, name, NORMALIZED_PROPS,  writer, registry, category);
	}
	@Override
	public void addControl(Control control) throws DataException {
		// The output id is copied when the control is added, so setOutputId must run first,
		// because a later change is not pushed to the control. A control with this id that is not
		// an AudioSelectionControl fails the cast with ClassCastException.
		if ( "AudioSelectionControl".equals(control.getId()) ) {
			AudioSelectionControl audioCtl = (AudioSelectionControl) control;
			audioCtl.setOutputId(outputId);
			setAudioOutRouteControl(audioCtl);
		}
		else {
			super.addControl(control);
		}
	}
	
	public AudioSelectionControl getAudioOutRouteControl() throws DataException{
		return audioSelectionControl;
	}
	
	public void setAudioOutRouteControl(final AudioSelectionControl audioCtrl) throws DataException{
		// When called directly, this does not set the output id on the control, unlike addControl;
		// the control is still registered with the superclass.
		this.audioSelectionControl = audioCtrl;
		super.addControl(audioCtrl);
	}

	public int getInputDeviceId() {
		return inputDeviceId;
	}
	
	/**
	 * 
	 * @param inputDeviceId
	 */
	public void setInputDeviceId(int inputDeviceId) {
		// Stores the value without calling setChanged, as do the other id setters here.
		this.inputDeviceId = inputDeviceId;
	}
	
	public int getInputId() {
		return inputId;
	}

	/**
	 * 
	 * @param inputId
	 */
	public void setInputId(int inputId) {
		this.inputId = inputId;
	}

	public int getOutputId() {
		return outputId;
	}

	/**
	 * 
	 * @param outputId
	 */
	public void setOutputId(int outputId) {
		this.outputId = outputId;
	}
}
