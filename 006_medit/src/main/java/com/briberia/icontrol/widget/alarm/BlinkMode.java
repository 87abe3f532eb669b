package com.briberia.icontrol.widget.alarm;

/**
 * How a widget in alarm blinks.
 */
public enum BlinkMode {
	/**
	 * values() lists these modes in this order, and ordinal() follows it.
	 */
	NONE, SLOW, FAST
}
