package com.briberia.medit.util;

/**
 * Allows for nested deep clone of recursive object structures
 */

public interface Copiable extends Cloneable {

	/**
	 * Implementations return an independent copy of nested structures rather than a shallow clone.
	 */
	public Object copy() throws CloneNotSupportedException;

}
