/*
 * Holds an integer x/y pair and turns string inputs such as "40" or "40mm" into whole millimetres
 * through toMilimeter. The string constructors catch a NumberFormatException for each axis and
 * store 0 for that axis, whereas setWidth and setHeight let it propagate.
 */
package com.briberia.commons.generic;

import java.io.Serializable;

public abstract class AbstractCoordinates implements Coordinates, Serializable {
	protected int x;
	protected int y;
	
	public void setWidth(String width) {
		this.x = toMilimeter(width);
	}
	
	public void setHeight(String height) {
		this.y = toMilimeter(height);
	}
	public AbstractCoordinates() {}
	
	public AbstractCoordinates(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public AbstractCoordinates(String x, String y) {
		try {
			this.x = toMilimeter(x);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			this.x = 0;
		}
		try {
			this.y = toMilimeter(y);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			this.y = 0;
		} 
	}

	public AbstractCoordinates(String x, int y) {
		this.y = y;
		try {
			this.x = toMilimeter(x);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			this.x = 0;
		}
	}
	
	public AbstractCoordinates(int x, String y) {
		this.x = x;
		try {
			this.y = toMilimeter(y);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			this.y = 0;
		}
	}


	/**
	 * Trims, drops a trailing "mm" in any letter case and parses the rest as a decimal int: " 25MM
	 * " gives 25, "2.5mm" throws NumberFormatException, and null throws a NullPointerException
	 * that no constructor catches.
	 */
	protected int toMilimeter(String s) {
		int m;
		s = s.trim();
		if(s.toLowerCase().endsWith("mm")) {
			m = Integer.parseInt( s.substring(0, s.length()-2) );
		}else {
			m = Integer.parseInt(s);
		}		
		return m;
	}
	
	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	} 

	public boolean equals(Object o) {
		if( this == o )
			return true;
		// Any AbstractCoordinates subclass passes, so objects of different subclasses with the
		// same x and y are equal.
		if ( !(o instanceof AbstractCoordinates) )
			return false;
		
		AbstractCoordinates c = (AbstractCoordinates)o;
		return (x == c.x && y == c.y);
	}

	public int hashCode() {
		// Agrees with equals; for example (2, 3) hashes to 31*2+3 = 65.
		return 31 * x + y;
	}
}
