package com.briberia.icontrol.web.region;

/**
 * A region coordinate that always has a value: "auto" is refused. Offsets from reference points
 * are of this kind.
 */
public class DefinedRegionCoordinate extends RegionCoordinate {

	public DefinedRegionCoordinate(String value) {
		super(value);
		// Null or blank text also parses to auto, so it is refused too.
		if (isAuto()) {
			throw new IllegalArgumentException("A defined coordinate cannot be auto");
		}
	}
}
