package com.briberia.icontrol.widget.alarm;

import java.util.Iterator;

import org.apache.commons.lang.enums.Enum;

/**
 * How a widget shows that its alarm is raised.
 */
public final class AlarmType extends Enum {

	/**
	 * The name is each value's text form, by which Enum.getEnum finds it. Names must stay unique
	 * within the class.
	 */
	public static final AlarmType BORDER = new AlarmType("border");
	public static final AlarmType BACKGROUND = new AlarmType("background");
	public static final AlarmType TEXT = new AlarmType("text");

	private AlarmType(String name) {
		super(name);
	}

	/**
	 * Values come in the order they are declared.
	 */
	public static Iterator iterator() {
		return iterator(AlarmType.class);
	}
}
