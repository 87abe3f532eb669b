package com.briberia.monako.data;

/**
 * The serial number of a device, a long made of four short parts.
 */
public interface SerialNumber extends Probing {

	public static final String[] NORMALIZED_PROPS = new String[] {
			"part1", "part2", "part3", "part4" };

	/**
	 * Four 16-bit parts fill exactly the 64 bits of the long.
	 */
	public long getNumber();

	public short[] getParts();
}
