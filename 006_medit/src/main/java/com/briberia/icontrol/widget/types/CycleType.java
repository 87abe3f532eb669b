package com.briberia.icontrol.widget.types;

import java.util.Iterator;

import org.apache.commons.lang.enums.Enum;

/**
 * How a widget with several texts goes through them.
 */
public final class CycleType extends Enum {

	/**
	 * NONE shows the whole text. CONTINUOUS wraps back to the first part. ONCE stops on the last
	 * part (see UMDUI.nextText).
	 */
	public static final CycleType NONE = new CycleType("none");
	public static final CycleType CONTINUOUS = new CycleType("continuous");
	public static final CycleType ONCE = new CycleType("once");

	private CycleType(String name) {
		super(name);
	}

	public static Iterator iterator() {
		return iterator(CycleType.class);
	}
}
