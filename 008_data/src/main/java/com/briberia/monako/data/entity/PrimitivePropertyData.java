/*
 * Numeric property whose value, max and min can each be set as a Number or a double, plus a unit
 * string.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.PrimitiveProperty;

/**
 * The Interface PrimitivePropertyData.
 * 
 */
public interface PrimitivePropertyData extends PrimitiveProperty, EntityPropertyData {

	/**
	 * Number overloads take any boxed numeric type, while double overloads take a primitive
	 * without boxing.
	 */
	public void setValue(Number value);

	public void setValue(double value);

	public void setMax(Number max);

	public void setMax(double max);

	public void setMin(Number min);

	public void setMin(double min);

	public void setUnit(String unit);

}
