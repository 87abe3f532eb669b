package com.briberia.monako.data;

/**
 * Defines some features which are common to all status.
 */
public interface Status extends StateProperty, ProbingProperty, Calibreable{

	/**
	 * Group and id names used to identify status sub-properties.
	 */
	public static final String GENERIC_GROUP = "generic";
	
	public static final String CARD_PRESENT_ID = "cardPresent";
	/**
	 * The on_error state id.
	 */
	public static final String ON_ERROR_ID = "onError";

	/**
	 * The diagnostic sub group.
	 */
	public static final String DIAGNOSTIC_GROUP_NAME = "diagnostic";
	
	/**
	 * The data ready id.
	 */
	public static final String DATA_READY_ID = "dataReady";
	
	/**
	 * The default minimum key.
	 */
	public static final int DEFAULT_MIN_KEY = 0;
	
	/**
	 * The default maximum key.
	 */
	public static final int DEFAULT_MAX_KEY = 1;
	
	/**
	 * Debouncer settings. Each has an id, a unit, a display name and a min, initial and max value.
	 * Window time is in minutes, so the maximum of 24 * 60 is one day.
	 */
	public static final String DEBOUNCER_GROUP = "debouncer";
	public static final String DEBOUNCER_DURATION_ID = "duration";
	public static final String DEBOUNCER_OCCURENCES_ID = "occurences";
	public static final String DEBOUNCER_WINDOWS_TIME_ID = "window";
	public static final String DEBOUNCER_LATCH_ID = "latch";
	
	public static final String DEBOUNCER_DURATION_UNIT = "sec";
	public static final String DEBOUNCER_OCCURENCES_UNIT = "";
	public static final String DEBOUNCER_WINDOWS_TIME_UNIT = "min";
	public static final String DEBOUNCER_LATCH_UNIT = "sec";
	
	public static final String DEBOUNCER_DURATION_NAME = "Duration";
	public static final String DEBOUNCER_OCCURENCES_NAME = "Occurences";
	public static final String DEBOUNCER_WINDOWS_TIME_NAME = "Detection window";
	public static final String DEBOUNCER_LATCH_NAME = "Reset delay";
	
	public static final int DEBOUNCER_DURATION_MIN = 1;
	public static final int DEBOUNCER_OCCURENCES_MIN = 1;
	public static final int DEBOUNCER_WINDOWS_TIME_MIN = 1;
	public static final int DEBOUNCER_LATCH_MIN = 0;

	public static final int DEBOUNCER_DURATION_INITIAL = 5;
	public static final int DEBOUNCER_OCCURENCES_INITIAL = 3;
	public static final int DEBOUNCER_WINDOWS_TIME_INITIAL = 1;
	public static final int DEBOUNCER_LATCH_INITIAL = 0;
	
	public static final int DEBOUNCER_DURATION_MAX = 90;
	public static final int DEBOUNCER_OCCURENCES_MAX = 16;
	public static final int DEBOUNCER_WINDOWS_TIME_MAX = 24 * 60;
	public static final int DEBOUNCER_LATCH_MAX = 60;
	
	/**
	 * Parsed once when the interface is initialised. Key 0 is normal and key 1 is error, matching
	 * DEFAULT_MIN_KEY and DEFAULT_MAX_KEY.
	 */
	public static final String DEFAULT_STATES_STRING = "0 normal,1 error";	
	/**
	 * The default state lookup values for a status.
	 * StateValue[0] = normal, StateValue[1] = error
	 */
	public static final StateValue[] DEFAULT_LOOKUP = StateValue.parseStates(DEFAULT_STATES_STRING);
	
	/**
	 * The default value for a status.
	 */
	public static final StateValue DEFAULT = new StateValue(StatusState.LEVEL_UNKNOWN.getValue(), 
			StatusState.LEVEL_UNKNOWN.name());
	
	/**
	 * The default {@link StatusState} for all status.
	 */
	public static final StatusState[] DEFAULT_STATES = StatusState.parseStates(DEFAULT_STATES_STRING);

	/**
	 * Returns this status {@link StatusState}.
	 * @return this <code>Status</code> status state.
	 */
	public StatusState getStatusState();
	
	/**
	 * Returns true if the status value is a textual status type.
	 * @return true if the status value is a textual status type
	 */
	public boolean isTextual();
		
	/**
	 * Returns this status state value.
	 * @return the status state value.
	 */
	public int getStateValue();
	
	/**
	 * Returns this status state name, corresponding to the alias of one of the 
	 * values of this status.
	 * @return the status state name.
	 */
	public String getStateName();
	
	/**
	 * Returns the {@link StatusState} for a raw status value.
	 * @param value The raw status value
	 * @return the {@link StatusState} for the raw status value
	 */
	public StatusState getStatusState(int value);
	
	/**
	 * Returns the valid states for this status.
	 * @return the valid states for this status.
	 */
	public StatusState[] getValidStates();

	/**
	 * Returns true if the state parameter is one of the valid
	 * state, false otherwise.
	 * @param state The state
	 * @return true if the state parameter is one of the valid
	 * state, false otherwise.
	 */
	public boolean isValidState(StatusState state);
	
	/**
	 * Returns true if this status detects any sort of problem, false otherwise.
	 * @return true if this status detects any sort of problem, false otherwise.
	 */
	public boolean isDetectedStatus();

	/**
	 * Returns true if this status is a diagnostic status, false otherwise.
	 * @return true if this status is a diagnostic status, false otherwise.
	 */
	public boolean isDiagnosticStatus();

	/**
	 * Returns true if this status property is a threshold status, false otherwise.
	 * @return true if this status property is a threshold status, false otherwise.
	 */
	public boolean isThresholdStatus();	
	
	/**
	 * Returns the calibration for debouncer Duration
	 * 
	 * @return calibration for debouncer Duration
	 */
	public Calibration getDebouncerDurationCalibration();
	
	/**
	 * Returns the calibration for debouncer Occurence
	 * 
	 * @return calibration for debouncer Occurence
	 */
	public Calibration getDebouncerOccurenceCalibration();

	/**
	 * Returns the calibration for debouncer Window Time
	 * 
	 * @return calibration for debouncer Window Time
	 */
	public Calibration getDebouncerWindowCalibration();
	
	/**
	 * Returns the number of count of valid states
	 * 
	 * @return number of count of valid states
	 */
	public int getValidStatesCount();
}
