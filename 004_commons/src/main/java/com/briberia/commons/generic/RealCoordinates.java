/*
 * Adds position arithmetic to AbstractCoordinates: add and substract return new objects and leave
 * both operands unchanged, while update shifts this object in place.
 */
package com.briberia.commons.generic;

import java.io.Serializable;

public class RealCoordinates extends AbstractCoordinates implements Coordinates, Serializable{
	
	public RealCoordinates() {
		super();
	}
	public RealCoordinates(int x, int y) {
		super(x, y);
	}
	
	public RealCoordinates(String x, String y) {
		super(x, y);
	}

	public RealCoordinates(int x, String y) {
		super(x, y);
	}
	public RealCoordinates(String x, int y) {
		super(x, y);
	}

	public void setFromLeft(String x) {
		this.x = toMilimeter(x);
	}

	public void setFromBottom(String y) {
		this.y = toMilimeter(y);
	}
	
	public RealCoordinates substract(RealCoordinates wc) {
		return new RealCoordinates(this.x - wc.x, this.y - wc.y);
	}
	
	public RealCoordinates add(RealCoordinates wc) {
		return new RealCoordinates(this.x + wc.x, this.y + wc.y);
	}

	/**
	 * Treats area as a size starting at the origin, so (0,0) is inside a 10x5 area but (10,0) is
	 * not.
	 */
	public boolean isInside(RealCoordinates area) {
		if (this.x >= 0 && this.y >= 0 && this.x < area.x && this.y < area.y) {
			return true;
		} else {
			return false;
		}
	}

	public void update(short dx, short dy) {
		this.x += dx;
		this.y += dy;		
	}

}
