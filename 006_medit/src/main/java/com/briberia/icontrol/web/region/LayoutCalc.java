package com.briberia.icontrol.web.region;

/**
 * Something regions can be laid out in: it knows its size in pixels and how many pixels make an
 * inch on each axis.
 */
public interface LayoutCalc {

	/**
	 * Regions ask their parent through these to resolve percentages. RootLayout returns its fixed
	 * size.
	 */
	public double calcWidth() throws InvalidRegionAlignmentException;

	public double calcHeight() throws InvalidRegionAlignmentException;

	/** Pixels per inch on the horizontal axis. */
	public double getHorizontalPixelToInchesRatio();

	/** Pixels per inch on the vertical axis. */
	public double getVerticalPixelToInchesRatio();
}
