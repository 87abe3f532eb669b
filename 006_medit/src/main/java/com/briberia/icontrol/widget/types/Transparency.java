package com.briberia.icontrol.widget.types;

import java.io.Serializable;

/**
 * A transparency in percent: 0 is opaque, 100 is fully transparent.
 */
public class Transparency implements Serializable {

	public static final Transparency OPAQUE = new Transparency(0);

	private final int transparency;

	/**
	 * The value is kept as given. Nothing here limits it to 0 to 100.
	 */
	public Transparency(int transparency) {
		this.transparency = transparency;
	}

	public Transparency(String value) {
		// Reads the form toString writes. A non-numeric value throws NumberFormatException.
		this(Integer.parseInt(value));
	}

	public int getTransparency() {
		return transparency;
	}

	public boolean equals(Object obj) {
		return obj instanceof Transparency && ((Transparency) obj).transparency == transparency;
	}

	public int hashCode() {
		// The hash is the value itself, which agrees with equals.
		return transparency;
	}

	public String toString() {
		return Integer.toString(transparency);
	}
}
