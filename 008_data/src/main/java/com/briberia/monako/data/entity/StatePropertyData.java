/*
 * Writable state property that sets the current state, either alone or together with an explicit
 * long timestamp.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.State;
import com.briberia.monako.data.StateProperty;

public interface StatePropertyData extends StateProperty, EntityPropertyData {

	public void setCurrentState(State currentState);
	
	public void setCurrentState(State currentState, long timestamp);
	
}
