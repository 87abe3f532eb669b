package com.briberia.icontrol.widget.text;

import java.util.Iterator;

import org.apache.commons.lang.enums.Enum;

/**
 * What a widget does with a text longer than it is wide.
 */
public final class TextFormat extends Enum {

	/**
	 * The name is each value's text form, found by Enum.getEnum. It must be unique within the
	 * class.
	 */
	public static final TextFormat CLIP = new TextFormat("clip");
	public static final TextFormat SHRINK = new TextFormat("shrink");
	public static final TextFormat SCROLL = new TextFormat("scroll");

	private TextFormat(String name) {
		super(name);
	}

	public static Iterator iterator() {
		return iterator(TextFormat.class);
	}
}
