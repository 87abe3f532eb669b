package com.briberia.icontrol.widget.clock;

import java.util.Iterator;

import org.apache.commons.lang.enums.Enum;

/**
 * The face of a clock widget.
 */
public final class ClockType extends Enum {

	/**
	 * The name is each value's text form, found by Enum.getEnum. The iterator follows the
	 * declaration order.
	 */
	public static final ClockType DIGITAL = new ClockType("digital");
	public static final ClockType ANALOG = new ClockType("analog");

	private ClockType(String name) {
		super(name);
	}

	public static Iterator iterator() {
		return iterator(ClockType.class);
	}
}
