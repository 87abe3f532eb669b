package com.briberia.medit.util;

/**
 * Makes an object type <Type> referenceable by another object,
 * and clearly indicates this should only reference one object at a time .....
 */
public class HardReference<Type> {

	private Type object;

	/**
	 * Synchronised so a value set on one thread is seen by readers on another.
	 */
	public synchronized Type get() {
		return object;
	}

	public synchronized void set(Type object) {
		this.object = object;
	}

}
