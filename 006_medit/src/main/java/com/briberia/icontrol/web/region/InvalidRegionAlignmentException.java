package com.briberia.icontrol.web.region;

/**
 * Thrown when the coordinates and reference points of a region cannot be resolved to a position
 * and a size, for example a percentage without a parent or two anchors that cross.
 */
public class InvalidRegionAlignmentException extends Exception {

	/**
	 * Messages from Region start with the region name; those from RegionCoordinate do not.
	 */
	public InvalidRegionAlignmentException(String message) {
		super(message);
	}
}
