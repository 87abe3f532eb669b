package com.briberia.icontrol.widget.alarm;

import java.awt.Color;
import java.io.Serializable;

/**
 * A colour whose transparency is either taken from the page (the parent) or set here, in
 * percent (0 opaque, 100 fully transparent).
 */
public class OverridableTransparencyColor implements Serializable {

	private final boolean overrideParentTransparency;
	private final Color color;
	private final int transparency;

	public OverridableTransparencyColor(boolean overrideParentTransparency, Color color, int transparency) {
		this.overrideParentTransparency = overrideParentTransparency;
		this.color = color;
		this.transparency = transparency;
	}

	/** A colour that keeps the parent's transparency. */
	public OverridableTransparencyColor(Color color) {
		// The 0 is never used, because without an override the parent's transparency applies.
		this(false, color, 0);
	}

	/** Reads the form written by toXmlValue: #RRGGBB, then ",transparency" when it is overridden. */
	public OverridableTransparencyColor(String value) {
		// Only the first two parts are read. "#FF0000,40" is red with its own transparency of 40
		// %. A bad colour throws NumberFormatException.
		String[] parts = value.split(",");
		this.color = Color.decode(parts[0]);
		this.overrideParentTransparency = parts.length > 1;
		this.transparency = overrideParentTransparency ? Integer.parseInt(parts[1]) : 0;
	}

	public String toXmlValue() {
		// The colour's alpha is dropped and only the transparency is written. Example: RGB(255,
		// 128, 0) gives "#FF8000".
		String rgb = String.format("#%06X", color.getRGB() & 0xFFFFFF);
		return overrideParentTransparency ? rgb + "," + transparency : rgb;
	}

	public Color getColor() {
		return color;
	}

	public boolean isOverrideParentTransparency() {
		return overrideParentTransparency;
	}

	public int getTransparency() {
		return transparency;
	}

	/**
	 * The colour to draw with, given the transparency of the parent in percent.
	 */
	public Color toColor(int parentTransparency) {
		int t = overrideParentTransparency ? transparency : parentTransparency;
		// Example: a transparency of 25 gives round(255 * 75 / 100) = 191. A value outside 0..100
		// gives an alpha outside 0..255, which Color rejects.
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.round(255 * (100 - t) / 100f));
	}

	public String toString() {
		return toXmlValue();
	}
}
