package com.briberia.icontrol.web.region;

/**
 * Tells a widget how the root layout it is drawn in is scaled on screen, so that sizes given in
 * inches can be drawn at the right size.
 */
public interface RootLayoutHelper {

	public double getScalingRatio();

	/**
	 * Per axis, because a root layout may have different horizontal and vertical ratios.
	 */
	public double getHorizontalPixelToInchesRatio();

	public double getVerticalPixelToInchesRatio();
}
