package com.briberia.monako.data;

import com.briberia.monako.data.entity.StateControl;
import com.briberia.monako.data.exception.DataException;

/**
 * A GPI line of a port.
 *
 */
public interface GPI_Line extends Probing {

    /** 
     * Translates the raw state as the value 1 from the DCT. Refers to the state description 'ON'.
     */
    public static final State ON = new StateValue((byte)1, "ON");

    /** 
     * Translates the raw state as the value 0 from the DCT. Refers to the state description 'OFF'.
     */
    public static final State OFF = new StateValue((byte)0, "OFF");

    /** 
     * Status of the ON state regardless if it is on an input or output GPI Line.
     */
    public static final StatusState ON_STATUS = StatusState.LEVEL_ERROR;

    /** 
     * Status of the OFF state regardless if it is on an input or output GPI Line.
     */
    public static final StatusState OFF_STATUS = StatusState.LEVEL_NORMAL;

    
    /**
     * Controls whether this GPI Line is in Input or Output mode.
     */
    public static final String DIRECTION_CONTROL_TAG = "directionControl";

    /**
     * The raw input state of this GPI Line.
     */
    public static final String LINE_IN_STATE_TAG = "inState";

    /**
     * Controls the output level of this GPI Line when its direction is set to Output.
     */
    public static final String LINE_OUT_CONTROL_TAG = "outControl";
    
    /**
     * The output state of this GPI Line.
     */  
    public static final String LINE_OUT_STATE_TAG = "outState";
    
    /**
     * Tags of the properties every GPI line exposes.
     */
    public final static String []  NORMALIZED_PROPS = {
		    DIRECTION_CONTROL_TAG,
		    LINE_IN_STATE_TAG,
		    LINE_OUT_CONTROL_TAG,
		    LINE_OUT_STATE_TAG
	    };
    
    
	/**
	 * Retrieve the Port to which this GPI Line belongs to.
	 */
	public Port getPort();
	
	/**
	 * Get the current direction
	 */
	public DirectionEnum getDirection();

	/**
	 * Get the StateControl that controls the direction (input, output).
	 */
	public StateControl getDirectionControl() throws DataException;

	/**
	 * Get the StateProperty that reflects the direction (input, output).
	 */
	public StateProperty getDirectionState() throws DataException;	

	/**
	 * Get the StateControl that controls the output signal.
	 */
	public StateControl getOutControl() throws DataException;	

	/**
	 * Returns the input state of the GPI line.
	 * @return the state to describe the current state of the input
	 */
	public StatusState getInState();
	
	/**
	 * Returns the state of the GPI output line.
	 * @return the state to describe the current state of the output
	 */
	public StatusState getOutState();
	
	/**
	 * Returns true if this GPI Line is currently configured as Input.
	 * @return True if this GPI_Line is Input
	 */
	public boolean isInput();
	
	/**
	 * Returns true if this GPI Line is currently configured as Output.
	 * @return True if this GPI_Line is Output
	 */
	public boolean isOutput();
	
	/**
	 * Returns true if this GPI Line direction can be changed during system run time.
	 * @return true if the direction of this GPI_Line is changeable
	 */
	public boolean isDirectionChangeable();
	
	/**
	 * Returns true if this GPI Line output line state is changeable at run time.
	 * @return true if this Output GPI_Line is changeable
	 */
	public boolean isOutLineChangeable();
    
    /**
     * Changes the direction of this GPI_Line to either INPUT or OUTPUT.
     * Throws an InvalidDirectionException if the direction is not supported.
     */
    public void changeDirection(DirectionEnum direction) throws InvalidDirectionException, UnsupportedOperationException, DataException;

	/**
	 * Changes the output state of this line.
	 */
	public void changeOutLineState(State state) throws InvalidDirectionException, DataException;
}
