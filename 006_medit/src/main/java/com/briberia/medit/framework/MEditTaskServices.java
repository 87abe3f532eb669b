package com.briberia.medit.framework;

/**
 * An interface which defines services expected to be exposed by a 
 * MEditTaskPanel sub-class.
 */
public interface MEditTaskServices {

	/**
	 * Retrieves a String property from the localisation resources.
	 * @param key
	 * 		one of the keys defined in the MEditTaskPanels in this package
	 * @return the resource value for the key
	 */
	public String getPropertyValue(String key);
}
