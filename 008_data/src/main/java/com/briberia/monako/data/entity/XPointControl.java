/*
 * Control that switches an output to a given input device and input id, reporting failure as
 * DataException, and exposes the output, input device and input ids.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.Control;
import com.briberia.monako.data.exception.DataException;

public interface XPointControl extends Control {

	public void changeInput(int inputDeviceId, int inputId) throws DataException;
	
	public int getOutputId();
	public void setOutputId(int outputId);

	public int getInputDeviceId();
	public int getInputId();

}
