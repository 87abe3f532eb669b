package com.briberia.monako.data;

/**
 * An interface which defines discrete states.<br/>
 * A state corresponds to a unique key value and a name.<br/> 
 */
public interface State {

	/**
	 * The name of the unknown state.
	 */
	public static final String UNKNOWN_NAME = "unknown";
	
	/**
	 * The unknown state value.
	 */
	public static final byte UNKNOWN_VALUE = (byte)'.';
	
	/**
	 * The name of the invalid state.
	 */
	public static final String INVALID_NAME = "invalid";
	
	/**
	 * The value of the invalid state.
	 */
	public static final byte INVALID_VALUE = (byte)'?';
	
	/**
	 * Returns the name of the state.
	 * @return the name of the state.
	 */
	public String getName();
	
	/**
	 * Returns the key associated to this state.
	 * @return the key associated to this state.
	 */
	public byte getKey();
	
	/**
	 * Returns the key associated to this state.
	 * @return the key associated to this state.
	 */
	public Number getKeyNumber();
	
}
