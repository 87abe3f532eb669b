package com.briberia.adapters.agent.calibration.queue;

/**
 * A parameter calibration to store: its key, value and unit.
 */
public class ParamQueueItem {

	private final String key;
	private final double value;
	private final String unit;

	/**
	 * All fields are final, so the key, value and unit are fixed once the item is built.
	 */
	public ParamQueueItem(String key, double value, String unit) {
		this.key = key;
		this.value = value;
		this.unit = unit;
	}

	public String getKey() {
		return key;
	}

	public double getValue() {
		return value;
	}

	public String getUnit() {
		return unit;
	}
}
