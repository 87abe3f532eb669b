package com.briberia.icontrol.widget.text;

import java.util.Iterator;

import org.apache.commons.lang.enums.Enum;

/**
 * Where a text sits across its widget.
 */
public final class HorizontalTextPosition extends Enum {

	/**
	 * The name is each value's text form, found by Enum.getEnum. Names must stay unique within the
	 * class.
	 */
	public static final HorizontalTextPosition LEFT = new HorizontalTextPosition("left");
	public static final HorizontalTextPosition CENTER = new HorizontalTextPosition("center");
	public static final HorizontalTextPosition RIGHT = new HorizontalTextPosition("right");

	private HorizontalTextPosition(String name) {
		super(name);
	}

	/**
	 * Values come in the order they are declared: left, center, right.
	 */
	public static Iterator iterator() {
		return iterator(HorizontalTextPosition.class);
	}
}
