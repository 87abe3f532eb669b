package com.briberia.icontrol.widget.region;

import java.util.Iterator;

import org.apache.commons.lang.enums.Enum;

/**
 * The corners of a widget's frame.
 */
public final class EdgeAngleEnum extends Enum {

	/**
	 * The name is each value's text form, found by Enum.getEnum. It must be unique within the
	 * class.
	 */
	public static final EdgeAngleEnum SQUARE = new EdgeAngleEnum("square");
	public static final EdgeAngleEnum ROUNDED = new EdgeAngleEnum("rounded");

	private EdgeAngleEnum(String name) {
		super(name);
	}

	public static Iterator iterator() {
		return iterator(EdgeAngleEnum.class);
	}
}
