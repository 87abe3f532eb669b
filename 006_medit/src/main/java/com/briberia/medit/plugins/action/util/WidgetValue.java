package com.briberia.medit.plugins.action.util;

import com.briberia.medit.plugins.action.ParamActionValue;

/**
 * A helper class that represents a value of a ParamActionField.
 * 
 * @see ParamActionField
 */
public class WidgetValue implements ParamActionValue, Comparable<WidgetValue> {

	/** The real value */
	private String value;
	
	/** Indicates whether the value must be surrounded by quotes */
	private boolean quoted = false;
	
	/**
	 * The constructor
	 * @param v the value
	 * @param q indicates whether the value must be surrounded by quotes in
	 * the generated script
	 */
	public WidgetValue(String v, boolean q ) {
		value = v;
		quoted = q;
	}
	
	public String getValue() {
		return value;
	}
	
	public boolean mustBeQuoted() {
		return quoted;
	}
	
	/**
	 * The combo and script text show the raw value without quotes.
	 */
	@Override
	public String toString() {
		return value;
	}

	/**
	 * Compares two WidgetValue(s) based on their value. 
	 */
	public int compareTo( WidgetValue o ) {
		// A null value on either side throws NullPointerException.
		return value.compareTo( o.value );
	}
	
	/**
	 * Indicates whether this object is a valid ParamActionValue.
	 * 
	 * @return Returns <code>true</code> if this object is a valid
	 * ParamActionValue, <code>false</code> otherwise.
	 */
	public boolean isAcceptedValue() {
		// Whitespace-only values are rejected as well as null.
		return value != null && !value.trim().equals("");
	}
	
	/**
	 * Two WidgetValues are the same if their values are the same, irrespective of the fact 
	 * that the first one must be quoted and the last one must not. 
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// It can't be
		if( !(obj instanceof WidgetValue)) return false;
		
		// Check out the object values
		WidgetValue o = (WidgetValue)obj;
		
		// Two null values are equal; the quoted flag never affects equality.
		if( value == null && o.value != null ) return false;		
		if( o.value == null && value != null ) return false;		
		else return value == null || value.equals( o.value );
	}
	
}
