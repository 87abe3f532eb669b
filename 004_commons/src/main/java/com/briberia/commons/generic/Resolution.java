/*
 * Read access to an integer width and height.
 */
package com.briberia.commons.generic;

public interface Resolution {

	
	public abstract int getHeight();

	
	public abstract int getWidth();

}
