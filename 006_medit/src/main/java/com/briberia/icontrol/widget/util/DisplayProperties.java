package com.briberia.icontrol.widget.util;

import com.briberia.monako.data.types.AspectRatio;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * The pixel aspect ratio and the bounds of each display (head) widgets are drawn on. Head -1
 * holds the values used for any head that has none of its own.
 */
public final class DisplayProperties {

	/**
	 * Keyed by head number. Head -1 holds the values used for heads with none of their own.
	 */
	private static final Map<Integer, AspectRatio> pixelAspectRatios = new HashMap<Integer, AspectRatio>();
	private static final Map<Integer, Rectangle> displayBounds = new HashMap<Integer, Rectangle>();

	private DisplayProperties() {
	}

	public static synchronized void setPixelAspectRatio(int head, AspectRatio ratio) {
		pixelAspectRatios.put(head, ratio);
	}

	public static synchronized void setDisplayBounds(int head, Rectangle bounds) {
		// Stores a copy, so later changes to the caller's rectangle do not alter the stored
		// bounds.
		displayBounds.put(head, new Rectangle(bounds));
	}
}
