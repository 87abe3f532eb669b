package com.briberia.monako.data;

/**
 * A property whose value is one of a fixed set of keyed states.
 */
public interface StateProperty extends EntityProperty {

	/**
	 * Returns the valid data states used to by this property.<br/>
	 * The array index must be the key value and the array element the state at key index.<br/>
	 * Note that not all possible index are filled. For example for a status, the
	 * returned array can contain only State for the key 0 and 1.
	 * @return the data states used by this property.
	 */
	public State[] getValideStates();
	
	/**
	 * Returns the current state of this property.
	 * @return The current state
	 */
	public State getCurrentState();
	
	/**
	 * Returns the name of the current state of this property.
	 * @return the name of the current state of this property.
	 */
	public String getStateName();
	
	/**
	 * Returns the key of the current state of this property
	 * @return the key of the current state of this property
	 */
	public int getStateValue();
	
	/**
	 * Returns true if the state passed is valid and in the valid states list, 
	 * false otherwise.
	 * @param state The state to check
	 * @return true if the state passed is valid and in the valid states list, 
	 * false otherwise.
	 */
	public boolean isValid(State state);
	
	/**
	 * Returns true if the state value passed is valid and in the valid states list, 
	 * false otherwise.
	 * @param state The state value to check
	 * @return	true if the state value passed is valid and in the valid states list, 
	 * false otherwise
	 */
	public boolean isValid(int state);
	
	/**
	 * Returns true if the state name passed is valid and in the valid states list, 
	 * false otherwise.
	 * @param name The state name to check
	 * @return	true  if the state name passed is valid and in the valid states list, 
	 * false otherwise
	 */
	public boolean isValid(String name);
	
	/**
	 * Returns the state associated to the value passed.
	 * @param value	The state key to get the state from
	 * @return the state associated to the value passed.
	 */
	public State getState(int value);

	/**
	 * Returns the state associated to the state name passed.
	 * @param name	The state name to get the state from.
	 * @return the state associated to the state name passed.
	 */
	public State getState(String name);
	
}
