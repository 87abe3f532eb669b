package com.briberia.icontrol.widget.text;

import java.util.Iterator;

import org.apache.commons.lang.enums.Enum;

/**
 * Where a text sits up and down its widget.
 */
public final class VerticalTextPosition extends Enum {

	/**
	 * UMDUI puts the TOP baseline one ascent down, centres MIDDLE on the height, and puts BOTTOM
	 * one descent above the bottom.
	 */
	public static final VerticalTextPosition TOP = new VerticalTextPosition("top");
	public static final VerticalTextPosition MIDDLE = new VerticalTextPosition("middle");
	public static final VerticalTextPosition BOTTOM = new VerticalTextPosition("bottom");

	private VerticalTextPosition(String name) {
		super(name);
	}

	/**
	 * Lists the constants in the order they are declared.
	 */
	public static Iterator iterator() {
		return iterator(VerticalTextPosition.class);
	}
}
