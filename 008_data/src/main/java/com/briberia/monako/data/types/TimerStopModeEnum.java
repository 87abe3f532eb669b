package com.briberia.monako.data.types;

/**
 * What a timer does on reaching its time limit.
 */
public enum TimerStopModeEnum {
	/**
	 * Timer stops when time limit is reached.
	 */
	stop,
	/**
	 * Timer counts past time limit.
	 */
	overrun,
	/**
	 * Timer repeats when time limit is reached.
	 */
	loop;

}
