package com.briberia.monako.data;

/**
 * A property of a probing entity that can itself hold calibrations.
 */
public interface ProbingProperty extends EntityProperty, Calibreable {

	public boolean isControl();

	public boolean isStatus();
}
