package com.briberia.medit.plugins.action.util;

import com.briberia.medit.plugins.action.ParamActionValue;

/**
 * This class wrap the Timer entities to conform ParamActionValue interface 
 * used by GUI components.
 */
public class TimerValue  implements ParamActionValue {
	
	private String uuid;
	private String name;
	private boolean quoted = false;
	
	/** 
	 * Constructor
	 * @param uuid Timer uuid.
	 * @param name Timer name.
	 * @param quoted If the 'value' must be quoted in the Action if selected by the user.
	 */
	public TimerValue(String uuid, String name, boolean quoted) {
		this.uuid = uuid;
		this.name = name;
		this.quoted = quoted;
	}

	public String getUuid() {
		return uuid;
	}

	public String getName(){
		return this.name;
	}
	
	public boolean mustBeQuoted() {
		return quoted;
	}
	
	/**
	 * Returns the uuid, not the name, so anything relying on toString gets the uuid.
	 */
	public String toString() {
		return uuid;
	}
	
	/**
	 * A null, empty or whitespace-only uuid is rejected.
	 */
	public boolean isAcceptedValue() {
		return (uuid != null) && (!uuid.trim().equals(""));
	}
}
