package com.briberia.miro.text;

/**
 * Tells a text widget how much its page is scaled on screen, so its font is drawn at the
 * matching size.
 */
public interface TextHelperInterface {

	/**
	 * A ratio of 1 draws the font at its page size; 0.5 draws it at half.
	 */
	public double getScalingRatio();
}
