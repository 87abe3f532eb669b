package com.briberia.icontrol.widget.video;

import java.io.Serializable;

/**
 * How far inside the picture the safe title area starts, in percent of the width
 * (horizontal) and of the height (vertical).
 */
public class SafeTitleOffset implements Serializable {

	private final float horizontal;
	private final float vertical;

	public SafeTitleOffset(float horizontal, float vertical) {
		this.horizontal = horizontal;
		this.vertical = vertical;
	}

	/** Reads the form written by toString: "horizontal,vertical". */
	public SafeTitleOffset(String value) {
		String[] parts = value.split(",");
		this.horizontal = Float.parseFloat(parts[0]);
		this.vertical = Float.parseFloat(parts[1]);
	}

	public float getHorizontal() {
		return horizontal;
	}

	public float getVertical() {
		return vertical;
	}

	public String toString() {
		return horizontal + "," + vertical;
	}
}
