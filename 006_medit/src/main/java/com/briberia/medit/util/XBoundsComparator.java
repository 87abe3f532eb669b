package com.briberia.medit.util;

import java.util.Comparator;

import org.jgraph.graph.CellView;

/**
 * Orders cell views from left to right by the x of their bounds.
 */
public class XBoundsComparator implements Comparator<Object> {

	/**
	 * Anything but a CellView throws ClassCastException; equal x gives 0.
	 */
	public int compare(Object o1, Object o2) {
		return Double.compare(((CellView) o1).getBounds().getX(), ((CellView) o2).getBounds().getX());
	}
}
