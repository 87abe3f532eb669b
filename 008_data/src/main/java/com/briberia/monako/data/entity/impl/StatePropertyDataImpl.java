package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.Registry;
import com.briberia.monako.data.State;
import com.briberia.monako.data.StateValue;
import com.briberia.monako.data.entity.AbstractProbingPropertyData;
import com.briberia.monako.data.entity.StatePropertyData;

/**
 * Basic implementation for <code>StatePropertyData</code> entities.<br>
 * A <code>State</code> array defines the valid states handle by this instance.
 *
 */
public class StatePropertyDataImpl extends AbstractProbingPropertyData implements StatePropertyData {

    //~ Instance fields ----------------------------------------------------------------------------

    /**
     * Valid states, defined by an array of <code>State</code> objects.<br>
     */
    private final State[] validStates;

    /** Current state. Read only attribute. Only accessible through <code>setCurrentState</code>. */
    private State state = StateValue.UNKNOWN;

    //~ Constructors -------------------------------------------------------------------------------


    /**
     * <code>StatePropertyDataImpl</code> constructor.<br>
     * The <code>DataClass</code> is <code>STATE_PROPERTY</code>.
     *
     * @param uriNode Associated <code>URINode</code> mandatory.
     * @param id Node id.
     * @param name Human readable name for this field.
     * @param validStates Valid states
     * @param dataCategory data category.
     * @param registry Data registry managing this data.
     */
    public StatePropertyDataImpl(URINode uriNode, String id, String name, State[] validStates,
            DataCategories dataCategory, Registry registry, String description, Data parent) {

        // Default data class for state properties; the other constructors let callers choose it.
        this(uriNode, id, name, validStates, DataClassEnum.STATE_PROPERTY,
                dataCategory, registry, description, parent);
    }

    /**
     * <code>StatePropertyDataImpl</code> constructor.<br>
     *
     * @param uriNode Associated <code>URINode</code> mandatory.
     * @param id Node id.
     * @param name Human readable name for this field.
     * @param validStates Valid states
     * @param dataClass Data class, basic or primitive flavor.
     * @param dataCategory data category.
     * @param registry Data registry managing this data.
     */
    public StatePropertyDataImpl(URINode uriNode, DataClassEnum dataClass, String id, String name,
            State[] validStates, DataCategories dataCategory, Registry registry, String description,
            Data parent) {

        // Only the argument order differs from the constructor below, so the data class can come
        // before the id.
        this(uriNode, id, name, validStates, dataClass, dataCategory, registry, description, parent);
    }

    /**
     * <code>StatePropertyDataImpl</code> constructor.<br>
     *
     * @param uriNode Associated <code>URINode</code> mandatory.
     * @param id Node id.
     * @param name Human readable name for this field.
     * @param validStates Valid states
     * @param dataClass Data class, basic or primitive flavor.
     * @param dataCategory data category.
     * @param registry Data registry managing this data.
     */
    public StatePropertyDataImpl(URINode uriNode, String id, String name, State[] validStates,
            DataClassEnum dataClass, DataCategories dataCategory, Registry registry,
            String description, Data parent) {

        super(uriNode, dataClass, dataCategory, id, name, registry, description, parent);
        // The array is stored as passed, not copied, so changes made by the caller later alter the
        // set of valid states.
        this.validStates = validStates;
    }

    //~ Methods ------------------------------------------------------------------------------------

    /**
     * Return the current state.
     *
     * @return state name.
     */
    public String getStateName() {
        // Before any update the state is StateValue.UNKNOWN, so this never fails with a null
        // state.
        return this.state.getName();
    }


    /**
     * Return the current state key.
     *
     * @return state value.
     */
    public int getStateValue() {
        return this.state.getKey();
    }

    /**
     * Checks whether the given key belongs to one of the valid states
     *
     * @param key Key of the state to check
     *
     * @return <code>true</code> if this property defines a state with key <code>key</code>
     */
    public boolean isValid(int key) {

        // Validity is defined by the array given at construction, not by the current state.
        return StateValue.isValid(key, validStates);
    }

    /**
     * Checks whether the given state is one of the valid states
     *
     * @param state State to match
     *
     * @return <code>true</code> if <code>state</code> is one of the valid states
     */
    public boolean isValid(State state) {

        return StateValue.isValid(state, validStates);
    }

    /**
     * Checks whether the given name belongs to one of the valid states
     *
     * @param name Name of the state to match
     *
     * @return <code>true</code> if this property defines a state with name <code>name</code>
     */
    public boolean isValid(String name) {

        return StateValue.isValid(name, validStates);
    }


    /**
     * Gets the <code>State</code> whose key is the given key
     *
     * @param key Key of the <code>State</code> to get
     *
     * @return a <code>State</code> whose key is <code>key</code>. <code>null</code> if this
     *         property does not define a <code>State</code> with id <code>key</code>
     */
    public State getState(int key) {

        // Returns null for unknown keys; callers must check for it.
        return StateValue.getState(key, validStates);
    }

    /**
     * Gets the <code>State</code> whose name is the given name
     *
     * @param name Name of the <code>State</code> to get
     *
     * @return a <code>State</code> whose name is <code>name</code>. <code>null</code> if this
     *         property does not define a <code>State</code> with name <code>name</code>
     */
    public State getState(String name) {
        return StateValue.getState(name, validStates);
    }

    /**
     * Return always <code>true</code>.
     */
    @Override
    public final boolean hasStates() {
        return true;
    }

    /**
     * Return always <code>false</code>.
     */
    @Override
    public final boolean isStatus() {
        return false;
    }

    /**
     * Set the current state initializing the time stamp with current milliseconds.
     *
     * @param statusState New state
     */
    public final void setCurrentState(State statusState) {
        // The timestamp is taken from the local clock when the call is made.
        this.setCurrentState(statusState, System.currentTimeMillis());
    }

    /**
     * Set the current state.
     *
     * @param statusState new state, expected to be one of the valid states or
     *        <code>StateValue.INVALID</code>.
     * @param timeStamp time-stamp milliseconds from the epoch
     *
     * @see java.util.Date
     * @see java.util.Calendar
     */
    public void setCurrentState(State statusState, long timeStamp) {

        // INVALID is accepted even though it is not one of the valid states; the check runs only
        // when assertions are enabled.
        assert (StateValue.isValid(statusState, validStates)) ||
               (statusState.equals(StateValue.INVALID)): "Invalid state argument: "
                + statusState + " for property with URI " + this.getURI();

        // Setting the same state again leaves the timestamp as it is and does not mark the data as
        // changed, so observers see only real transitions.
        if (!state.equals(statusState)) {
            this.state = statusState;
            this.setTimestamp(timeStamp);
            setChanged();
        }
    }

    /**
     * Return valid <code>State</code>s.
     *
     * @return array of <code>State</code> objects.
     */
    public final State[] getValideStates() {
        // Returns the internal array itself, so changes by the caller affect validation.
        return validStates;
    }

    /**
     * Return the current state.
     *
     * @return the current <code>State</code>.
     */
    public final State getCurrentState() {

        return state;
    }

    /**
     * Return always <code>false</code>.
     */
    @Override
    public final boolean isSimple() {
        return false;
    }

    /**
     * Return always <code>false</code>.
     */
    @Override
    public final boolean isMeasurement() {
        return false;
    }


    /**
     * Return always <code>false</code>.
     */
    @Override
    public boolean isControl() {
        return false;
    }

    /**
     * Return always <code>false</code>.
     */
    public boolean isControleable() {
        // Subclasses that have a writer, such as StateControlImpl, override this.
        return false;
    }
}
