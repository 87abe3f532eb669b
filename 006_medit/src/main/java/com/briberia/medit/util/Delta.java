/*
 * Holds an x and y offset pair in public mutable fields.
 */
package com.briberia.medit.util;

public class Delta {

	public Delta(double deltaX, double deltaY) {

		this.deltaX = deltaX;
		this.deltaY = deltaY;
	}

	public double deltaX = -1;
	public double deltaY = -1;
}
