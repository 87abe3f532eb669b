package com.briberia.monako.data.entity;

import com.briberia.monako.data.Control;

/**
 * The Interface HeadColorSaturationControl.
 * 
 */
public interface HeadColorSaturationControl extends Control {

	/**
	 * Gets the default gain.
	 * 
	 * @return the default gain
	 */
	public byte getDefaultGain();

	/**
	 * Gets the color saturation.
	 * 
	 * @return the color saturation
	 */
	public byte getColorSaturation();

	/**
	 * Sets the color saturation.
	 * 
	 * @param colorSaturation
	 *            the new color saturation
	 */
	public void setColorSaturation(byte colorSaturation);

}
