package com.briberia.icontrol.web.region;

import java.io.Serializable;

/**
 * One SMIL region coordinate: a number with a unit. Pixels ("px", or no unit), percentages of the
 * parent ("%"), inches ("in"), millimetres ("mm") or "auto".
 */
public class RegionCoordinate implements Serializable {

	public static final String AUTO = "auto";
	public static final String PIXEL = "px";
	public static final String PERCENT = "%";
	public static final String INCH = "in";
	public static final String MILLIMETER = "mm";

	/** Inches in one millimetre. */
	public static final double INCHES_PER_MM = 0.0393700787;

	private double coordinate;
	/**
	 * A number with no unit is in pixels.
	 */
	private String unit = PIXEL;

	public RegionCoordinate(String value) {
		setCoordinate(value);
	}

	/**
	 * Parses a value such as "12", "12px", "25%", "1.5in", "10mm" or "auto"; the number keeps
	 * its unit. Text that is not a number with a known unit throws IllegalArgumentException.
	 */
	public void setCoordinate(String value) {
		String v = (value == null) ? "" : value.trim();
		// Null, blank and "auto" in any case all mean auto; the old number is kept but unused.
		if (v.equalsIgnoreCase(AUTO) || v.length() == 0) {
			unit = AUTO;
			return;
		}
		String u = PIXEL;
		String number = v;
		String[] units = { PIXEL, PERCENT, INCH, MILLIMETER };
		for (String candidate : units) {
			// Units are matched case-sensitively at the end, so "12PX" fails to parse. No unit
			// ends another, so the order of the list does not matter.
			if (v.endsWith(candidate)) {
				u = candidate;
				// Space before the unit is allowed: "12 px" is 12 pixels.
				number = v.substring(0, v.length() - candidate.length()).trim();
				break;
			}
		}
		try {
			coordinate = Double.parseDouble(number);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Not a region coordinate: " + value);
		}
		// Set only after the number parses, so a failed call leaves the old number and unit.
		unit = u;
	}

	/** Changes the number and keeps the unit. */
	public void setCoordinate(double value) {
		// An auto coordinate stays auto.
		coordinate = value;
	}

	public double getCoordinate() {
		return coordinate;
	}

	public boolean isAuto() {
		return AUTO.equals(unit);
	}

	public boolean isAbsolute() {
		return PIXEL.equals(unit);
	}

	public boolean isRelative() {
		return PERCENT.equals(unit);
	}

	public boolean isInches() {
		return INCH.equals(unit);
	}

	public boolean isMillimeters() {
		return MILLIMETER.equals(unit);
	}

	/**
	 * The value in pixels, given the size of the parent along the same axis and the pixels per
	 * inch of that axis. An auto coordinate has no value of its own.
	 */
	public double toPixels(double parentSize, double pixelsPerInch) throws InvalidRegionAlignmentException {
		if (isAuto()) {
			throw new InvalidRegionAlignmentException("an auto coordinate has no pixel value");
		}
		if (isRelative()) {
			// Example: 25% of an 800 pixel parent is 200.
			return coordinate * parentSize / 100;
		}
		if (isInches()) {
			return coordinate * pixelsPerInch;
		}
		if (isMillimeters()) {
			return coordinate * INCHES_PER_MM * pixelsPerInch;
		}
		return coordinate;
	}

	public String toString() {
		if (isAuto()) {
			return AUTO;
		}
		// Whole numbers print without ".0", so 12 gives "12px" and parses back the same. The bound
		// keeps the long cast exact.
		if (coordinate == Math.rint(coordinate) && Math.abs(coordinate) < 1e15) {
			return Long.toString((long) coordinate) + unit;
		}
		return Double.toString(coordinate) + unit;
	}
}
