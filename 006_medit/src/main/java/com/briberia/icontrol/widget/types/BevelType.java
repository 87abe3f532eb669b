package com.briberia.icontrol.widget.types;

import java.util.Iterator;

import org.apache.commons.lang.enums.Enum;

/**
 * The edge drawn around a widget.
 */
public final class BevelType extends Enum {

	/**
	 * NONE is UMDModel's default bevel. The iterator returns the constants in this order.
	 */
	public static final BevelType NONE = new BevelType("none");
	public static final BevelType RAISED = new BevelType("raised");
	public static final BevelType LOWERED = new BevelType("lowered");

	private BevelType(String name) {
		super(name);
	}

	public static Iterator iterator() {
		return iterator(BevelType.class);
	}
}
