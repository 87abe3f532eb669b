package com.briberia.monako.data.entity;

import com.briberia.monako.data.AudioOut;
import com.briberia.monako.data.exception.DataException;

/**
 * The Interface AudioOutData.
 * 
 */
public interface AudioOutData extends ProbingData, AudioOut {

	/**
	 * Sets the audio out route control.
	 * 
	 * @param control
	 *            the control
	 * @throws DataException
	 */
	public void setAudioOutRouteControl(AudioSelectionControl control) throws DataException;

	/**
	 * Sets the input device id.
	 * 
	 * @param control
	 *            the input device id
	 * @throws DataException
	 */
	public void setInputDeviceId(final int control) throws DataException;

	/**
	 * Sets the input id.
	 * 
	 * @param control
	 *            the input id
	 * @throws DataException
	 */
	public void setInputId(final int control) throws DataException;

	/**
	 * Sets the output id.
	 * 
	 * @param control
	 *            the output id
	 * @throws DataException
	 */
	public void setOutputId(final int control) throws DataException;
}
