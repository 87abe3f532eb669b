package com.briberia.monako.data.types;

/**
 * Counting direction of a timer.
 */
public enum TimerDirectionEnum {
	/** Counts up. */
	up,
	/** Counts down. */
	down,
	/** Counts down, showing the remaining time. */
	remaining;

}
