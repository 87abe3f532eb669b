/*
 * Mutable entity property that can be enabled, disabled or set through setDisabled.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.EntityProperty;
import com.briberia.monako.data.MutableData;

public interface EntityPropertyData extends EntityProperty, MutableData {
	
	/**
	 * Enable this data.
	 */
	public void enable();

	/**
	 * Disable this data.
	 */
	public void disable();

	public void setDisabled(boolean disabled);

}
