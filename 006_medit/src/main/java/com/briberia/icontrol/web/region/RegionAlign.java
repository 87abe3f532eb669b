package com.briberia.icontrol.web.region;

import org.apache.commons.lang.enums.Enum;

/**
 * Which point of a region is placed on a reference point: one of the nine SMIL regAlign values.
 * Each value knows where that point lies in the region, as a fraction of its width and height.
 */
public final class RegionAlign extends Enum {

	/**
	 * The fractions place the point inside the region: bottomMid on a 200 by 100 region lies at
	 * 100, 100 from its top left corner.
	 */
	public static final RegionAlign TOP_LEFT = new RegionAlign("topLeft", 0, 0);
	public static final RegionAlign TOP_MID = new RegionAlign("topMid", 0.5, 0);
	public static final RegionAlign TOP_RIGHT = new RegionAlign("topRight", 1, 0);
	public static final RegionAlign MID_LEFT = new RegionAlign("midLeft", 0, 0.5);
	public static final RegionAlign CENTER = new RegionAlign("center", 0.5, 0.5);
	public static final RegionAlign MID_RIGHT = new RegionAlign("midRight", 1, 0.5);
	public static final RegionAlign BOTTOM_LEFT = new RegionAlign("bottomLeft", 0, 1);
	public static final RegionAlign BOTTOM_MID = new RegionAlign("bottomMid", 0.5, 1);
	public static final RegionAlign BOTTOM_RIGHT = new RegionAlign("bottomRight", 1, 1);

	private final double xFraction;
	private final double yFraction;

	/**
	 * The commons-lang Enum registers each constant under its name, so getEnum finds it by its
	 * SMIL spelling.
	 */
	private RegionAlign(String name, double xFraction, double yFraction) {
		super(name);
		this.xFraction = xFraction;
		this.yFraction = yFraction;
	}

	/**
	 * Gives null for an unknown or empty name, which Layout stores as no alignment.
	 */
	public static RegionAlign getEnum(String name) {
		return (RegionAlign) getEnum(RegionAlign.class, name);
	}

	/** 0 for a left point, 0.5 for a middle one, 1 for a right one. */
	public double getXFraction() {
		return xFraction;
	}

	/** 0 for a top point, 0.5 for a middle one, 1 for a bottom one. */
	public double getYFraction() {
		return yFraction;
	}

	/** The SMIL name, such as "topRight". */
	public String toString() {
		return getName();
	}
}
