package com.briberia.monako.data.entity;

import com.briberia.monako.data.Control;
import com.briberia.monako.data.exception.DataException;

/**
 * The Interface AudioSelectionControl.
 * 
 */
public interface AudioSelectionControl extends Control {

	/**
	 * Gets the input device id.
	 * 
	 * @return 
	 * 			the input device id
	 */
	public int getInputDeviceId();

	/**
	 * Gets the input id.
	 * 
	 * @return 
	 * 			the input id
	 */
	public int getInputId();

	/**
	 * Gets the output id.
	 * 
	 * @return 
	 * 			the output id
	 */
	public int getOutputId();

	/**
	 * Change input.
	 * 
	 * @param inputDeviceId
	 *            the input device id
	 * @param inputId
	 *            the input id
	 * @throws DataException
	 */
	public void changeInput(final int inputDeviceId, final int inputId) throws DataException;

	/**
	 * Sets the output id.
	 * 
	 * @param outputId
	 *            the output id
	 */
	public void setOutputId(final int outputId);

}
