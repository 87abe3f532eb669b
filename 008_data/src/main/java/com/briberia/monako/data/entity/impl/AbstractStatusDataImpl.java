package com.briberia.monako.data.entity.impl;

import com.briberia.commons.lang.reflect.AccessorsUtil;
import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Calibration;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.Entity;
import com.briberia.monako.data.Registry;
import com.briberia.monako.data.State;
import com.briberia.monako.data.StateValue;
import com.briberia.monako.data.Status;
import com.briberia.monako.data.StatusState;
import com.briberia.monako.data.entity.AbstractProbingPropertyData;
import com.briberia.monako.data.entity.StatusData;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.spi.StatusRegistry;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base implementation of the {@link com.briberia.monako.data.entity.StatusData}
 * interface.
 */
public abstract class AbstractStatusDataImpl extends AbstractProbingPropertyData implements StatusData {
//////////////////////////
//////// CLASS ///////////
//////////////////////////

	private static Log log = LogFactory.getLog(AbstractStatusDataImpl.class);

//////////////////////////
////// ATTRIBUTES ////////
//////////////////////////

	/** Contains the status possible states, or null if none is valid. */
	private final StatusState[] validStates;

	/** Contains the current state */
	private StatusState state;

	/** The number of non-null valid states. */
	private final int validStatesCount;

	// the debouncer related calibrations are also kept in fields
	private Calibration debouncerDurationCalibration;
	private Calibration debouncerOccurenceCalibration;
	private Calibration debouncerWindowCalibration;

	/** <code>true</code> if the status is a diagnostic; false otherwise. */
	protected final boolean diagnostic;

//////////////////////////
/////// METHODS //////////
//////////////////////////

	/**
	 * Create a new StatusDataImpl instance
	 * @param uri The URI of the status data
	 * @param name The name of the status data
	 * @param description The status data description
	 * @param states The status data possible states specification
	 */
	public AbstractStatusDataImpl(URINode uri, DataClassEnum dataClass, String name, String description,
			StatusState[] states, Registry registry, String key, Data parent, boolean diagnostic) {
		super(uri, dataClass, DataCategories.STATUS, name, description, registry, key, parent);
		// Every status starts as UNKNOWN until the data source or setDisabled supplies a real
		// state.
		this.state = StatusState.LEVEL_UNKNOWN;
		// A states array holding only nulls is treated like no states at all: validStates stays
		// null, so isValidState later rejects every state, including UNKNOWN and DISABLED.
		if (StatusState.containsNonNullStates(states)) {
			this.validStates = states;
		} else {
			this.validStates = null;
			if (log.isWarnEnabled()) {
				log.warn("StatusDataImpl.<cinit> - Trying to create a status data with no valid states for URI "+uri);
			}
		}
		// This is computed from the stored field rather than the argument, so it is 0 whenever
		// validStates was set to null.
		this.validStatesCount = this.computeValidStatesCount(validStates);
		this.diagnostic = diagnostic;
	}

	/**
	 * Create a new StatusDataImpl instance
	 * @param uri The URI of the status data
	 * @param name The name of the status data
	 * @param states The status data possible states specification.
	 */
	public AbstractStatusDataImpl(URINode uri, DataClassEnum dataClass, String name,
			String states, StatusRegistry registry, Entity parent, boolean diagnostic) {
		super(uri, dataClass, DataCategories.STATUS, name, null, registry, null, parent);
		this.state = StatusState.LEVEL_UNKNOWN; // updated from the data source or the disabling process
		// The states text is parsed here. A result with no non-null entries falls into the same
		// null-states branch as the first constructor.
		StatusState[] parsedStates = StatusState.parseStates(states);
		if (StatusState.containsNonNullStates(parsedStates)) {
			this.validStates = parsedStates;
		} else {
			this.validStates = null;
			if (log.isWarnEnabled()) {
				log.warn("StatusDataImpl.<cinit> - Trying to create a status data with no valid states.");
			}
		}
		this.validStatesCount = this.computeValidStatesCount(validStates);
		this.diagnostic = diagnostic;
	}

	/**
	 * Create a new StatusDataImpl instance
	 * @param uri The URI of the status data
	 * @param name The name of the status data
	 */
	public AbstractStatusDataImpl(URINode uri, DataClassEnum dataClass, String name,
			StatusRegistry registry, Entity parent, boolean diagnostic) {
		super(uri, dataClass, DataCategories.STATUS, name, null, registry, null, parent);
		this.state = StatusState.LEVEL_UNKNOWN; // updated from the data source or the disabling process
		// Without a states specification, the status uses Status.DEFAULT_STATES.
		this.validStates = Status.DEFAULT_STATES;
		this.validStatesCount = this.computeValidStatesCount(validStates);
		this.diagnostic = diagnostic;
	}

	/**
	 * Is the state value referred to in this.validStates?
	 * @param stateValue The state value to test
	 * @return <code>true</code> if the state value is valid; <code>false</code>
	 * otherwise.
	 */
	@Override
    public boolean isValid(int stateValue) {
		// These lookups delegate to StateValue with validStates, which may be null.
		return StateValue.isValid(stateValue, this.validStates);
	}

	/**
	 * Is the state value referred to in this.validStates?
	 * @param state
	 * @return <code>true</code> if the state value is valid; <code>false</code>
	 * otherwise.
	 */
	@Override
    public boolean isValid(State state) {
		return StateValue.isValid(state, this.validStates);
	}

	/**
	 * Is the state name referred to in this.validStates?
	 * @param stateName
	 * @return <code>true</code> if the state name is valid; <code>false</code>
	 * otherwise.
	 */
	@Override
    public boolean isValid(String stateName) {
		return StateValue.isValid(stateName, this.validStates);
	}

	/**
	 * Is this a textual data ?
	 * @return <code>false</code> (this is not a textual data).
	 */
	@Override
    public final boolean isTextual() {
		return false;
	}

	/**
	 * Does this data have states ?
	 * @return <code>true</code> (this always has states).
	 */
	@Override
    public final boolean hasStates() {
		return true;
	}

	/**
	 * Is the state parameter a valid state regarding the
	 * data specification ?
	 * @param state The state to check
	 * @return <code>true</code> if the the given state is a
	 * valid state regarding the data specification;
	 * <code>false</code> otherwise
	 */
	public final boolean isValidState(StatusState state) {
		// A status built without valid states accepts no state at all. The UNKNOWN/DISABLED
		// exemption below only applies once validStates exists.
		if (this.validStates == null) {
			return false;
		} else {
			// the UNKNOWN and DISABLED states are always valid
			if (state.equals(StatusState.LEVEL_UNKNOWN) || state.equals(StatusState.LEVEL_DISABLED)) {
				return true;
			} else {
				boolean found = false;
				for (int i=0; i<this.validStates.length; i++) {
					// Null slots are allowed in validStates and are skipped rather than compared.
					if (this.validStates[i] != null) {
						if (this.validStates[i].equals(state)) {
							found = true;
							break;
						}
					}
				}
				return found;
			}
		}
	}

	/**
	 * Is this data a status?
	 * @return <code>true</code> (this is a status data).
	 */
	@Override
    public final boolean isStatus() {
		return true;
	}

	/**
	 * Is this data a threshold status?
	 * @return <code>false</code> (this is not a threshold status data).
	 */
	@Override
    public boolean isThresholdStatus() {
		return false;
	}

	/**
	 * Is this data a diagnostic status?
	 * @return <code>true</code> if this is a diagnostic status; <code>false</code> otherwise.
	 */
	@Override
    public boolean isDiagnosticStatus() {
		return diagnostic;
	}

	/**
	 * Is the current state the UNKNOWN state?
	 * @return <code>true</code> if the current state is UNKNOWN; <code>false</code> otherwise.
	 */
    public final boolean isUnknown() {
		return this.state.equals(StatusState.LEVEL_UNKNOWN);
	}

	/**
	 * Is this status a detected state one ? A status is said to becoming
	 * a detected one if the first state is neither the UNKNOWN state,
	 * neither the disabled status, nor the "non detected" state (OK, no
	 * warning, no failure, etc.)
	 * @return <code>true</code> if it is said to be in a detected state;
	 * <code>false</code> otherwise
	 */
	public abstract boolean isDetectedStatus();

	/**
	 * Enable or disable the status. Disabling sets the DISABLED state,
	 * enabling sets the UNKNOWN state.
	 * @param disabled true to disable, false to enable
	 */
	@Override
    public final void setDisabled(boolean disabled) {
		// The base class records the disabled flag first. Then the state is forced to DISABLED, or
		// to UNKNOWN when re-enabling, until fresh data arrives.
		super.setDisabled(disabled);
		if (disabled) {
			if (log.isDebugEnabled()) {
				log.debug("Disabling status with URI "+this.getURI());
			}
			this.updateState(StatusState.LEVEL_DISABLED);
		} else {
			if (log.isDebugEnabled()) {
				log.debug("Enabling status with URI "+this.getURI()+" - The UNKNOWN state is used until the data is extracted from data buffer");
			}
			this.updateState(StatusState.LEVEL_UNKNOWN);
		}
	}

	/**
	 * Entries are joined with ';', for example "OK;WARNING". Null entries print as "null".
	 */
	private final String getValidStatesString() {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<this.validStates.length; i++) {
			sb.append(this.validStates[i]);
			if (i < this.validStates.length - 1)
				sb.append(";");
		}
		return sb.toString();
	}
	/**
	 * Get the data current state.
	 * @return The current state
	 * @see #state
	 * @see #getState()
	 */
	@Override
	public final State getCurrentState() {
		return this.state;
	}

	/**
	 * Get the data possible states
	 * @return The possible states
	 */
	@Override
    public final State[] getValideStates() {
		// The internal array is returned directly and may be null when no valid states exist.
		return this.validStates;
	}

	/**
	 * Set the new data current state.
	 * @param state The current state
	 * @see #updateState
	 */
	@Override
	public final void setCurrentState(State state) {
		// The cast requires a StatusState. Any other State implementation throws
		// ClassCastException here.
		this.updateState((StatusState)state);
	}

	/**
	 * Set the new data current state.
	 * @param state The current state
	 * @see #updateState
	 */
	@Override
	public final void setCurrentState(State state, long timestamp) {
		// Same cast rule as the single-argument form. The given timestamp is applied only if the
		// state actually changes.
		this.updateState((StatusState)state, timestamp);
	}

	/**
	 * Set the status current state and mark the status as changed
	 * when the state differs from the current one.
	 * @param state The data current state
	 */
	public void setState(StatusState state) {
		// These checks run only with assertions enabled. Otherwise an unlisted state is stored
		// as-is.
		assert(state != null) : "setState - The state parameter can not be null";
		assert(this.isValidState(state)) : "setState - Invalid state parameter value: "+state.getName()+". Status URI="+this.getURI()+". Valid states="+this.getValidStatesString();
		// The changed flag is raised only on a different state, so repeated identical updates do
		// not produce change notifications.
		if (!state.equals(this.state)) {
			this.state = state;
			this.setChanged();
		}
	}

	/**
	 * Update the status current state using the current time as timestamp.
	 * @param state The new current state
	 */
	public final void updateState(StatusState state) {
		this.updateState(state, System.currentTimeMillis());
	}

	public final void updateState(StatusState state, long timestamp) {
		// The timestamp moves only on a real state change. Repeating the current state keeps the
		// earlier timestamp and does not mark the data changed.
		if (!this.state.equals(state)) {
			this.setState(state);
			// The state is set before the timestamp, so setChanged has already fired when the
			// timestamp is written.
			this.setTimestamp(timestamp);
		}
	}

	/**
	 * Get the probing datum current state.
	 * @return The current state
	 * @see #state
	 * @see #getState()
	 */
	public final StatusState getState() {
		return this.state;
	}

	/**
	 * Get the probing datum current state.
	 * @return The current state
	 * @see #state
	 * @see #getState()
	 */
	@Override
    public StatusState getStatusState() {
		return this.state;
	}

	@Override
    public State getState(int stateval) {
		// Resolution uses only this status's valid states, not the current state.
		return StateValue.getState(stateval, this.validStates);
	}

	/**
	 * Get the given state name value
	 * @return The given state name value
	 */
	@Override
    public State getState(String stateName) {
		return StateValue.getState(stateName, this.validStates);
	}

	/**
	 * Get the state value
	 * @return The state value
	 */
	@Override
    public final int getStateValue() {
		return this.state.getValue();
	}

	/**
	 * Get the state name
	 * @return The state name
	 */
	@Override
    public String getStateName() {
		return this.state.getName();
	}

	/**
	 * Get the status state
	 * @return The status state
	 */
	@Override
    public final StatusState getStatusState(int index) {
		// The index is ignored. A status holds a single state, so every index returns it.
		return this.state;
	}

	/**
	 * Get the String description of this status data
	 * @return The String description
	 */
	@Override
    public String toString() {
		return this.toString("    ");
	}

	/**
	 * Get the String description of this status data
	 * @param pad The String used to pad groups of data
	 * @return The String description
	 */
	@Override
    public String toString(String pad) {
		// The changed flag is reported in the text so that dumps show pending changes.
		String changeStatus = "; changed=false";
		if (hasChanged()) {
			changeStatus = "; changed=true";
		}

		String filler = "URI="+this.getURI()+changeStatus;
		return pad+AccessorsUtil.snapPrimitiveContent(Status.class, this, null, filler);
	}

	/**
	 * Same array as getValideStates, typed as StatusState[]. It may be null.
	 */
	public final StatusState[] getValidStates() {
		return this.validStates;
	}

	@Override
    public final void recalibrate(String parameterId) {
		// Blank ids are ignored. Only the "threshold" id clears the recalibrated flag; other ids
		// leave it unchanged.
		if (StringUtils.isNotBlank(parameterId)) {
			if ("threshold".equals(parameterId)) {
				assert(this.getCalibration(parameterId) != null) : "Coding error - The threshold is missing mandatory calibration property with id="+parameterId;

				this.setRecalibrated(false);
			}
		}
	}

	@Override
	public void addCalibration(Calibration calibration) throws DataException {
		// The base class registers the calibration first. If it throws, none of the debouncer
		// fields below is updated.
		super.addCalibration(calibration);
		// Only the ids "duration", "occurences" and "window" are mirrored into fields. Other
		// calibrations stay only in the base class.
		if ("duration".equals(calibration.getId())) {
			this.debouncerDurationCalibration = calibration;
		} else
		if ("occurences".equals(calibration.getId())) {
			this.debouncerOccurenceCalibration = calibration;
		} else
		if ("window".equals(calibration.getId())) {
			this.debouncerWindowCalibration = calibration;
		}
	}

	/**
	 * @return the debouncerDurationCalibration
	 */
	public final Calibration getDebouncerDurationCalibration() {
		return debouncerDurationCalibration;
	}

	/**
	 * @param debouncerDurationCalibration the debouncerDurationCalibration to set
	 */
	public final void setDebouncerDurationCalibration(Calibration debouncerDurationCalibration) {
		this.debouncerDurationCalibration = debouncerDurationCalibration;
	}

	/**
	 * @return the debouncerOccurenceCalibration
	 */
	public final Calibration getDebouncerOccurenceCalibration() {
		return debouncerOccurenceCalibration;
	}

	/**
	 * @param debouncerOccurenceCalibration the debouncerOccurenceCalibration to set
	 */
	public final void setDebouncerOccurenceCalibration(Calibration debouncerOccurenceCalibration) {
		this.debouncerOccurenceCalibration = debouncerOccurenceCalibration;
	}

	/**
	 * @return the debouncerWindowCalibration
	 */
	public final Calibration getDebouncerWindowCalibration() {
		return debouncerWindowCalibration;
	}

	/**
	 * @param debouncerWindowCalibration the debouncerWindowCalibration to set
	 */
	public final void setDebouncerWindowCalibration(Calibration debouncerWindowCalibration) {
		this.debouncerWindowCalibration = debouncerWindowCalibration;
	}

	/**
	 * Get the number of non-null states in the given states.
	 *
	 * @param states The state values for which the valid state names count has to be computed
	 */
	private final int computeValidStatesCount(StatusState[] states) {
		// A null array yields 0, and null entries are not counted.
		int count=0;
		if (states != null) {
			for (int i=0; i<states.length; i++) {
				if (states[i] != null) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Get the number of non-null states set in the status valid states.
	 *
	 * @return The number of non-null states set in the status valid states.
	 */
	@Override
    public int getValidStatesCount() {
		return this.validStatesCount;
	}
}
