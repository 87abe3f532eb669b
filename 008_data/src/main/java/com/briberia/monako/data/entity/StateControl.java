/*
 * Control over a state property with an Integer default value that can be changed by State object,
 * by index or by state id; each form declares UnwriteableException, and the index and id forms
 * also declare IllegalArgumentException for input they reject.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.Control;
import com.briberia.monako.data.State;
import com.briberia.monako.data.exception.UnwriteableException;

public interface StateControl extends Control, StateCalibration {

	public Integer getDefaultValue();
	
	public void changeState(State newState) throws UnwriteableException;

	public void changeState(int index) throws UnwriteableException, IllegalArgumentException;

	public void changeState(String newStateId) throws UnwriteableException, IllegalArgumentException;
	
}
