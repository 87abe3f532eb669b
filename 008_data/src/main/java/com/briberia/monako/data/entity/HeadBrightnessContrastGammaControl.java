package com.briberia.monako.data.entity;

import com.briberia.monako.data.Control;

/**
 * The Interface HeadBrightnessContrastGammaControl.
 * 
 */
public interface HeadBrightnessContrastGammaControl extends Control {

	/**
	 * Reset all.
	 * 
	 * @param value
	 *            the value
	 */
	public void resetAll(byte value);

	/**
	 * Gets the blue brightness.
	 * 
	 * @return the blue brightness
	 */
	public byte getBlueBrightness();

	/**
	 * Sets the blue brightness.
	 * 
	 * @param blueBrightness
	 *            the new blue brightness
	 */
	public void setBlueBrightness(byte blueBrightness);

	/**
	 * Gets the blue contrast.
	 * 
	 * @return the blue contrast
	 */
	public byte getBlueContrast();

	/**
	 * Sets the blue contrast.
	 * 
	 * @param blueContrast
	 *            the new blue contrast
	 */
	public void setBlueContrast(byte blueContrast);

	/**
	 * Gets the blue gamma.
	 * 
	 * @return the blue gamma
	 */
	public byte getBlueGamma();

	/**
	 * Sets the blue gamma.
	 * 
	 * @param blueGamma
	 *            the new blue gamma
	 */
	public void setBlueGamma(byte blueGamma);

	/**
	 * Gets the green brightness.
	 * 
	 * @return the green brightness
	 */
	public byte getGreenBrightness();

	/**
	 * Sets the green brightness.
	 * 
	 * @param greenBrightness
	 *            the new green brightness
	 */
	public void setGreenBrightness(byte greenBrightness);

	/**
	 * Gets the green contrast.
	 * 
	 * @return the green contrast
	 */
	public byte getGreenContrast();

	/**
	 * Sets the green contrast.
	 * 
	 * @param greenContrast
	 *            the new green contrast
	 */
	public void setGreenContrast(byte greenContrast);

	/**
	 * Gets the green gamma.
	 * 
	 * @return the green gamma
	 */
	public byte getGreenGamma();

	/**
	 * Sets the green gamma.
	 * 
	 * @param greenGamma
	 *            the new green gamma
	 */
	public void setGreenGamma(byte greenGamma);

	/**
	 * Gets the red brightness.
	 * 
	 * @return the red brightness
	 */
	public byte getRedBrightness();

	/**
	 * Sets the red brightness.
	 * 
	 * @param redBrightness
	 *            the new red brightness
	 */
	public void setRedBrightness(byte redBrightness);

	/**
	 * Gets the red contrast.
	 * 
	 * @return the red contrast
	 */
	public byte getRedContrast();

	/**
	 * Sets the red contrast.
	 * 
	 * @param redContrast
	 *            the new red contrast
	 */
	public void setRedContrast(byte redContrast);

	/**
	 * Gets the red gamma.
	 * 
	 * @return the red gamma
	 */
	public byte getRedGamma();

	/**
	 * Sets the red gamma.
	 * 
	 * @param redGamma
	 *            the new red gamma
	 */
	public void setRedGamma(byte redGamma);

}
