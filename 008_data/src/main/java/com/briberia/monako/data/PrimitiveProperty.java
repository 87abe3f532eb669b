package com.briberia.monako.data;

/**
 * A property holding one number of a primitive type.
 */
public interface PrimitiveProperty extends EntityProperty {

	public Number getValue();

	public Number getMax();

	public Number getMin();

	public String getUnit();

	public PrimitivePropertyType getType();

	public String format();
}
