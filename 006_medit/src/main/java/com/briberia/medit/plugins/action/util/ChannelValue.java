package com.briberia.medit.plugins.action.util;

import com.briberia.medit.plugins.action.ParamActionValue;

/**
 * This class wrap the Channel Bean entities to conform ParamActionValue interface 
 * used by GUI components.
 */
public class ChannelValue implements ParamActionValue {
	
	private String uri;
	private String name;
	private boolean quoted = false;
	
	/** 
	 * Constructor
	 * @param uri Channel uri.
	 * @param name Channel display name.
	 * @param quoted If the 'value' must be quoted in the Action if selected by the user.
	 */
	public ChannelValue(String uri, String name, boolean quoted) {
		this.uri = uri;
		this.name = name;
		this.quoted = quoted;
	}

	public String getUri() {
		return uri;
	}

	public String getName(){
		return this.name;
	}
	
	public boolean mustBeQuoted() {
		return quoted;
	}
	
	/**
	 * Returns the uri, not the display name, so anything relying on toString gets the uri.
	 */
	public String toString() {
		return uri;
	}
	
	/**
	 * A null, empty or whitespace-only uri is rejected.
	 */
	public boolean isAcceptedValue() {
		return (uri != null) && (!uri.trim().equals(""));
	}
}
