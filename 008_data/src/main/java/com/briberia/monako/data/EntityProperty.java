package com.briberia.monako.data;

/**
 * The interface <code>EntityProperty</code> is basically a marker to identify 
 * the difference between an <code>ProbingProperty</code> and an <code>Entity</code>.
 * See the <code>ProbingProperty</code> documentation for more information.
 */
public interface EntityProperty extends Data {

	/**
	 * Retrieve the parent <code>Data</code> of this <code>EntityProperty</code> 
	 * object.
	 * @return Data parent data if exists, null otherwise.
	 */
	public Data getParent();
	
	/**
	 * Returns true if the source of the data value of this EntityProperty is not a byte value (raw) read from the DCT.
	 * @return boolean
	 */
	public boolean isPrimitive(); 

	/**
	 * Returns true if this EntityProperty is a <code>StateProperty</code>.
	 */
	public boolean isState();

	/**
	 * Returns true if this EntityProperty is a <code>StateProperty</code> and if this state property is associated with
	 * binary state legends or that is a binary state by itself (0=false, 1=true) without legend.
	 * otherwise, this entity property is not state or has no states or is just associated with a Value
	 * @return boolean
	 */
	public boolean hasStates();
	
	/**
	 * Returns true if the value of this EntityProperty is encoded on one byte only or less.
	 * @return boolean
	 */
	public boolean isOptimized();
}
