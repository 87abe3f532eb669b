package com.briberia.icontrol.widget.video;

import java.util.List;

import org.apache.commons.lang.enums.Enum;

/**
 * The dynamic range a video widget expects from its source.
 */
public final class DynamicRange extends Enum {

	public static final DynamicRange SDR = new DynamicRange("SDR");
	public static final DynamicRange HLG = new DynamicRange("HLG");
	public static final DynamicRange PQ = new DynamicRange("PQ");

	private DynamicRange(String name) {
		super(name);
	}

	public static List getEnumList() {
		return getEnumList(DynamicRange.class);
	}
}
