package com.briberia.commons.management;

/**
 * For those who are too impatient to wait for jmx notifications to arive.
 * This way they can check if the MBean is still there.
 */
public interface Pokable {

	/**
	 * Poke the object (MBean), throw exception if the object disconnects.
	 */
	public void poke();
}
