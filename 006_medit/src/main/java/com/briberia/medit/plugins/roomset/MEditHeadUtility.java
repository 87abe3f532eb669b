package com.briberia.medit.plugins.roomset;

import com.briberia.medit.graph.LayoutResolutionInterface;
import com.briberia.medit.plugins.common.DimensionFormatType;
import com.briberia.medit.util.MEditDimension;

/**
 * Utility methods used by head classes
 */
public class MEditHeadUtility	
{
	/**
	 * Gets the horizontal pixel per inch ratio
	 * @param resolution the resolution
	 * @return the horizontal pixel per inch ratio
	 */
	public static double getHorizontalPixelPerInchRatio(LayoutResolutionInterface resolution)
	{
		// Gets the rotated width in inch
		double dWidth = resolution.getRotatedWidth().getFormattedValue(DimensionFormatType.INCH);
		// Example: 1920 pixels over a rotated width of 40 inches gives 48 pixels per inch. A zero
		// width divides to Infinity or NaN rather than throwing.
		return resolution.getHorizontalResolution() / dWidth; 
	}

	/**
	 * Gets the vertical pixel per inch ratio
	 * @param resolution the resolution
	 * @return the vertical pixel per inch ratio
	 */
	public static double getVerticalPixelPerInchRatio(LayoutResolutionInterface resolution)
	{
		// Gets the rotated height in inch
		double dHeight = resolution.getRotatedHeight().getFormattedValue(DimensionFormatType.INCH);
		// The rotated height is used so the ratio follows the head's orientation. A zero height
		// gives Infinity or NaN.
		return resolution.getVerticalResolution() / dHeight; 
	}
	
	/**
	 * Gets the pixel per inch ratio
	 * @param dimension display dimension
	 * @param pixelSize corresponding number of pixels for the dimension
	 * @return the pixel per inch ratio for the dimension
	 */
	public static double getPixelPerInchRatio(MEditDimension dimension, double pixelSize)
	{
		// Now retreives the value in inch
		double valueInInch = dimension.getFormattedValue(DimensionFormatType.INCH);
		
		// Returns the ratio
		return pixelSize / valueInInch;
	}
}
