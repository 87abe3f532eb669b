package com.briberia.medit.util;

import java.util.Comparator;

import org.jgraph.graph.CellView;

/**
 * Orders cell views from top to bottom by the y of their bounds.
 */
public class YBoundsComparator implements Comparator<Object> {

	/**
	 * Anything but a CellView throws ClassCastException; equal y gives 0.
	 */
	public int compare(Object o1, Object o2) {
		return Double.compare(((CellView) o1).getBounds().getY(), ((CellView) o2).getBounds().getY());
	}
}
