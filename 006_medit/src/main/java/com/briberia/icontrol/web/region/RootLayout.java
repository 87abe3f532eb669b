package com.briberia.icontrol.web.region;

import java.awt.Dimension;

/**
 * The SMIL root-layout: the whole page, of a fixed size in pixels, with its own pixels per inch.
 * It is the parent of the top regions.
 */
public class RootLayout extends Region {

	/** Pixels per inch used when nothing else is known. */
	public static final double DEFAULT_PIXEL_TO_INCH_RATIO = 25.0;

	private double rootWidth;
	private double rootHeight;
	private double horizontalPixelToInchRatio = DEFAULT_PIXEL_TO_INCH_RATIO;
	private double verticalPixelToInchRatio = DEFAULT_PIXEL_TO_INCH_RATIO;

	public RootLayout(double width, double height) {
		// No parent: the root resolves its own size and ratios through the overrides below.
		super(null, "root-layout", "0", "0", width + "px", height + "px", 0);
		setSize(width, height);
	}

	/**
	 * Keeps the fixed size and the width and height coordinates in step. setWidth alone would
	 * leave calcWidth unchanged.
	 */
	public void setSize(double width, double height) {
		rootWidth = width;
		rootHeight = height;
		setWidth(new RegionCoordinate(width + RegionCoordinate.PIXEL));
		setHeight(new RegionCoordinate(height + RegionCoordinate.PIXEL));
	}

	public Dimension getSize() {
		// Rounded: 480.6 by 320.4 gives 481 by 320.
		return new Dimension((int) Math.round(rootWidth), (int) Math.round(rootHeight));
	}

	public double calcLeft() {
		return 0;
	}

	public double calcTop() {
		return 0;
	}

	/**
	 * Returns the fixed size directly, which ends the recursion of regions asking their parents.
	 */
	public double calcWidth() {
		return rootWidth;
	}

	public double calcHeight() {
		return rootHeight;
	}

	public double getHorizontalPixelToInchesRatio() {
		return horizontalPixelToInchRatio;
	}

	public double getVerticalPixelToInchesRatio() {
		return verticalPixelToInchRatio;
	}

	public void setHorizontalPixelToInchRatio(double ratio) {
		horizontalPixelToInchRatio = ratio;
	}

	public void setVerticalPixelToInchRatio(double ratio) {
		verticalPixelToInchRatio = ratio;
	}
}
