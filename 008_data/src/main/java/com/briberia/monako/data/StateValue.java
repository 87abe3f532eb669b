package com.briberia.monako.data;

import java.util.StringTokenizer;

import org.apache.commons.lang.mutable.MutableByte;

/**
 * The default implementation of the State interface.
 */
public class StateValue implements State {
	/**
	 * The unknown state value.
	 */
	public static final StateValue UNKNOWN = new StateValue(UNKNOWN_VALUE, UNKNOWN_NAME);

	/**
	 * The invalid state value.
	 */
	public static final StateValue INVALID = new StateValue(INVALID_VALUE, INVALID_NAME);

	/**
	 * The TRUE state value. Corresponds to a true boolean.
	 */
	public static final StateValue TRUE = new StateValue((byte)0x1, "TRUE");

	/**
	 * The FALSE state value. Corresponds to a false boolean.
	 */
	public static final StateValue FALSE = new StateValue((byte)0x0, "FALSE");
	
	/**
	 * The minimum numerical key value.
	 */
	public static final byte MIN_KEY = 0;
	
	/**
	 * The maximum numerical key value.
	 */
	public static final byte MAX_KEY = 52;
	
	/**
	 * The maximum number of different values.
	 */
	public static final byte MAX_VALUES = 53;
	
	/**
	 * Exposed through getKeyNumber as the same mutable object, so a change made by the caller
	 * changes this state's key.
	 */
	protected MutableByte keyNumber = new MutableByte(UNKNOWN_VALUE);
	protected String name = UNKNOWN_NAME;

	/**
	 * Default constructor.
	 */
	public StateValue() {
	}
	
	/**
	 * Constructor with all the parameters of the state value.
	 * @param keyValue The key
	 * @param name The name
	 */
	public StateValue(byte keyValue, String name) {
		// Keys 0 to 52, plus the '.' and '?' markers, which are outside that range. These checks
		// apply only when assertions are enabled.
		assert keyValue == UNKNOWN_VALUE || keyValue ==INVALID_VALUE || (keyValue >= MIN_KEY && keyValue <= MAX_KEY) : 
			"StateValue.<cinit> - Invalid key parameter value: " + keyValue + ". Must be >= " + MIN_KEY + " and <= " + MAX_KEY + 
			" or = " + INVALID_VALUE + " or = " + UNKNOWN_VALUE;
		assert name != null : "StateValue.<cinit> - The name parameter can not be 'null'";
		assert name.length() > 0 : "StateValue.<cinit> - The name parameter can not be empty";
		
		keyNumber.setValue(keyValue);
		setName(name);
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Set the name of the key for this state.
	 * @param name the name of the key for this state.
	 * @throws NullPointerException
	 *             if the parameter {@code name} is {@code null}.
	 */
	public void setName(String name) {
		// The name is stored trimmed, so name lookups compare against the trimmed form.
		this.name = name.trim();
	}

	@Override
	public byte getKey() {
		return keyNumber.byteValue();
	}
	
	/**
	 * Sets the key associated to this state.
	 * @param key The new key value
	 */
	public void setKey(byte key) {
		keyNumber.setValue(key);
	}

	@Override
	public Number getKeyNumber() {
		return keyNumber;
	}

	/**
	 * Returns true if the state at passed key index is valid, 
	 * meaning it is defined in the states sent in parameter, false otherwise.
	 * @param key The state key value
	 * @param validStates The states
	 * @return true if the state at passed key index is valid, 
	 * meaning it is defined in the states sent in parameter, false otherwise.
	 */
	public static boolean isValid(int key, State[] validStates) {
		if (validStates == null) {
			return false;
		}
		// A key is valid only if it is a non-null slot in the sparse array. A negative key or one
		// past the end returns false and never throws.
		if (key >= 0 && key < validStates.length) {
			if (validStates[key] == null) {
				return false;
			} else {
				// OK exists
				return true;
			}
		} else {
			// Key not in the states
			return false;
		}
	}

	/**
	 * Returns the state at the passed key index, meaning the array
	 * of states sent in parameter must be accessed at the passed index.
	 * @param key The state key value
	 * @param validStates The states
	 * @return the state at the passed key index, 
	 */
	public static State getState(int key, State[] validStates) {
		if (validStates != null) {
			if (isValid(key, validStates)) {
				return validStates[key];
			} else {
				return null;
			}
		} else {
			// The states array is null, return null
			return null;
		}
	}
	
	/**
	 * Returns true if the state is one of valid states, false otherwise.
	 * @param state	The state to test.
	 * @param validStates	The valid states array.
	 * @return true if the state is one of valid states, false otherwise.
	 */
	public static boolean isValid(State state, State[] validStates) {
		if (validStates == null) {
			return false;
		}
		if (state != null) {
			for (State validState : validStates) {
				// Comparison uses equals. StateValue does not override it, so only the same
				// instance matches, not a different state with an equal key and name.
				if (validState != null && validState.equals(state)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the state for the name passed or null otherwise.
	 * @param name The state name
	 * @param validStates The states
	 * @return for the name passed or null otherwise.
	 */
	public static State getState(String name, State[] validStates) {
		if (validStates == null) {
			return null;
		}
		if (name != null) {
			for (State state : validStates) {
				// Matching is exact and case-sensitive. The first non-null state with that name
				// wins.
				if (state != null && state.getName().equals(name)) {
					return state;
				}
			}
		}
		// The name does not correspond to a valid state
		return null;
	}

	/**
	 * Returns true if the state name passed is a valid state, 
	 * false otherwise.
	 * @param name The state name
	 * @param validStates The states
	 * @return true if the state name passed is a valid state, 
	 * false otherwise.
	 */
	public static boolean isValid(String name, State[] validStates) {
		return (getState(name, validStates) != null);
	}
	
	/**
	 * Parses the states string and sets in an array of states; must be at position with the state
	 * value the corresponding name.<br/>
	 * The string syntax for each state, separated by a comma, must be as follows: <br/>
	 * <code>
	 * <state_value><space><state_name>
	 * </code>
	 * For example, we can declare 2 states for a TRUE/FALSE:
	 * <code>
	 * 1 set,0 reset
	 * </code>
	 * @param statesString	The states string to be parsed
	 * @return	an array of states
	 */
	public static StateValue[] parseStates(String statesString) {
		// No null check: a null string throws. An empty string yields an array of 53 null slots.
		StringTokenizer tokenizer = new StringTokenizer(statesString, ",");
		StateValue[] parsedStates = new StateValue[MAX_VALUES];
		while (tokenizer.hasMoreTokens()) {
			String stateToken = tokenizer.nextToken();
			int valueStartIndex = 0;
			// Skip a leading white space
			while(stateToken.indexOf(" ", valueStartIndex) == 0) {
				valueStartIndex++;
			}
			int separatorSpaceIndex = stateToken.indexOf(" ", valueStartIndex);
			if (separatorSpaceIndex == -1) {
				throw new IllegalArgumentException("Invalid state, no space found '" + stateToken +"'");
			}
			String stateKeyString = stateToken.substring(valueStartIndex, separatorSpaceIndex);
			String stateName = stateToken.substring(separatorSpaceIndex + 1);
			// A non-numeric key throws NumberFormatException. A negative key passes the length
			// check and then fails on the array store.
			byte keyValue = Byte.parseByte(stateKeyString);
			// Keys must index the 53-slot array. A duplicate key silently replaces the earlier
			// state.
			if (keyValue >= parsedStates.length) {
				throw new IllegalArgumentException("[parseStates] - number of possible states exceed allowed limit: " + MAX_VALUES);
			}
			StateValue parsedState;
			// The shared TRUE and FALSE instances are reused, so the identity-based isValid(State,
			// ...) recognises them.
			if (keyValue == StateValue.TRUE.getKey() && stateName.equals(StateValue.TRUE.getName())) {
				parsedState = StateValue.TRUE;
			} else if (keyValue == StateValue.FALSE.getKey() && stateName.equals(StateValue.FALSE.getName())) {
				parsedState = StateValue.FALSE;
			} else {
				parsedState = new StateValue(keyValue, stateName);
			}
			parsedStates[keyValue] = parsedState;
		}
		return parsedStates;
	}

	@Override
	public String toString() {
		return "StateValue[ key=" + keyNumber.byteValue() + ", name=" + name + "]";
	}
}
