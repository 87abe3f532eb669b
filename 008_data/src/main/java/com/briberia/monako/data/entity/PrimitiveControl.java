package com.briberia.monako.data.entity;

import com.briberia.monako.data.Control;
import com.briberia.monako.data.exception.UnwriteableException;

/**
 * The Interface PrimitiveControl.
 * 
 */

public interface PrimitiveControl extends PrimitiveCalibration, Control {

	/**
	 * Returns a boxed Double, so the default can be null.
	 */
	public Double getDefaultValue();

	/**
	 * Change value.
	 * 
	 * @param value
	 *            the value
	 * @throws UnwriteableException
	 */
	public void changeValue(final Number value) throws UnwriteableException;

	/**
	 * Change value.
	 * 
	 * @param value
	 *            the value
	 * @throws UnwriteableException
	 */
	public void changeValue(final double value) throws UnwriteableException;

}
