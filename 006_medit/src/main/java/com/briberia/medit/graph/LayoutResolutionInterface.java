package com.briberia.medit.graph;

import com.briberia.medit.util.MEditDimension;

import java.awt.geom.Rectangle2D;

/**
 * This defines a layout resolution interface
 */
public interface LayoutResolutionInterface {

	/**
	 * Horizontal resolution of this layout, in pixels.
	 */
	public int getHorizontalResolution();

	public int getVerticalResolution();

	public Rectangle2D getGraphBounds();

	/**
	 * Get the width that account for vertical resolution
	 * 
	 * @return
	 */
	public MEditDimension getRotatedWidth();

	/**
	 * Get the height that account for vertical resolution
	 * 
	 * @return
	 */
	public MEditDimension getRotatedHeight();

}
