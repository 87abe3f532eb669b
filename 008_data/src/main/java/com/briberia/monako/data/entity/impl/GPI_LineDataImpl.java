package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Control;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DirectionEnum;
import com.briberia.monako.data.EntityProperty;
import com.briberia.monako.data.GPI_Line;
import com.briberia.monako.data.InvalidDirectionException;
import com.briberia.monako.data.State;
import com.briberia.monako.data.StateProperty;
import com.briberia.monako.data.StatusState;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.GPI_LineData;
import com.briberia.monako.data.entity.ProbingPropertyData;
import com.briberia.monako.data.entity.StateControl;
import com.briberia.monako.data.entity.StatusData;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

import java.lang.reflect.Field;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An object of this class represents a concrete instance of a GPI line data value
 * that can be either inbound (GPI in) or outbound (GPI out).
 */
public final class GPI_LineDataImpl extends AbstractProbingData implements GPI_LineData {

	private static Log log=LogFactory.getLog(GPI_LineDataImpl.class);

    
	/**
	 * Never assigned in this class, so isInput, isOutput and toString see null unless a superclass
	 * or reflection sets it; isInput and isOutput then return false.
	 */
	private DirectionEnum direction;
    /**
     * Caches the status property with id "inState" once addStatusData registers it; stays null
     * when the device does not report one.
     */
    private StatusData inState=null;
    private StatusData outState=null;
    

    /**
     * Explicit constructor for GPI Line data objects.
     *
     * @param probeURI The probe URI of this data subtree.
     * @param id The ID of this data object.
     * @param name The (logical) name for this object.
     * @param writer The writer used to write the data object's value to the device.
     * @param registry The registry used to add/remove this object from the application data space.
     * @param label The label to display for this object.
     */
    public GPI_LineDataImpl(final URINode probeURI, final String id, final String name, final Writer writer, final DataRegistry registry, final String label) {
        // Passes GPI_Line.NORMALIZED_PROPS as the property set this entity accepts, then marks the
        // new object changed so its first state is published.
        super(probeURI, DataClassEnum.GPI_LINE, id, name, GPI_Line.NORMALIZED_PROPS, writer, registry, label);
        setChanged();
    }


    /**
     * Method for adding a {@link com.briberia.monako.data.entity.StatusData} property to this object.
     *
     * @param statusData The status property to add.
     *
     * @throws DataException The given status data is not supported by the entity (or the device it represents).
     */
    public void addStatusData(final StatusData statusData) throws DataException {
        // The assert only fires with assertions enabled; otherwise a null argument reaches
        // super.addStatusData unchecked.
        assert statusData != null : "addStatusData - Missing mandatory status data argument";

        // The superclass registers the property first, so an unsupported status throws
        // DataException before either cached field is touched.
        super.addStatusData(statusData);

        // Only ids "inState" and "outState" are cached; any other status is still registered by
        // the superclass but not tracked here. A second status with the same id replaces the
        // cached one.
        if ("inState".equals(statusData.getId())) {
            inState=statusData;
        } else if ("outState".equals(statusData.getId())) {
            outState=statusData;
        }

    }


	/**
	 * Returns null when the property is absent or not probing data, but throws when it exists as
	 * probing data of the wrong kind, so callers must handle both outcomes.
	 */
	private StateControl getStateControl(String controlId) throws DataException {
    	StateControl stateControl=null;
    	EntityProperty p=getProperty(controlId);
    	if(p!=null && p.isProbingData()){
    		ProbingPropertyData pd=(ProbingPropertyData) p;
    		if(pd.isControl() && ((Control)pd).isState()){
    			stateControl=(StateControl)pd;
    		}else{
    			throw new DataException("Meta-model error: A GPI property with id='"+controlId+"' must be a state control type. Invalid control URI="+p.getURI());
    		}
        }
    	
    	return stateControl;
    }
    
    /**
     * Same lookup as getStateControl but only requires a state type, not a control, so a read-only
     * state is accepted here.
     */
    private StateProperty getState(String controlId) throws DataException {
    	StateProperty prop=null;
    	EntityProperty p=getProperty(controlId);
    	if(p!=null && p.isProbingData()){
    		ProbingPropertyData pd=(ProbingPropertyData) p;
    		if(pd.isState()){
    			prop=(StateProperty)pd;
    		}else{
    			throw new DataException("Meta-model error: A GPI property with id='"+controlId+"' must be a state type. Invalid control URI="+p.getURI());
    		}
        }
    	
    	return prop;
    }
    
    public StateControl getDirectionControl() throws DataException{
    	return getStateControl("directionControl");
    }
    
    @Override
    public StateProperty getDirectionState()throws DataException{
    	// Reads the "directionControl" property as a state, so it can succeed where
    	// getDirectionControl throws for a non-control state.
    	StateProperty directionState=getState("directionControl");
    	return directionState;
    }
    
    public StateControl getOutControl()throws DataException {
    	return getStateControl("outControl");
    }

    
    public boolean isInput() {
        return DirectionEnum.INPUT.equals(direction);
    }


    public boolean isOutput() {
        return DirectionEnum.OUTPUT.equals(direction);
    }


    public StatusState getInState() {
        if (inState != null) {
            return inState.getStatusState();
        }

        // No inbound status is available.
        return StatusState.LEVEL_UNKNOWN;
    }

    /**
     * Changes the cached status and marks the entity changed only when the value differs, so
     * repeated identical calls do not raise change events.
     */
    public void setInState(final StatusState state) {
        if (log.isWarnEnabled()) {
            log.warn("Trying to set in state of the GPI with URI " + getURI() + "; this is normally done by the data extraction module directly on the status data");
        }

        if (inState != null) {
            // Checked only after confirming the property exists, so a null state passes silently
            // when inState is null.
            assert state != null : "Missing mandatory in state argument";

            if (!inState.getStatusState().equals(state)) {
                inState.setState(state);
                setChanged();
            }
        } else if (log.isErrorEnabled()) {
            log.error("Trying to set the in state of a GPI line while this property is not supported");
        }
    }
    
    
    /**
	 * Builds a String representation of this object, listing the declared fields of its class.
	 * 
	 * @param indent
	 *            the indentation to use for each line.
	 */
	public String toString(String indent) {
		StringBuffer sb = new StringBuffer();
		final String NL=System.getProperty("line.separator");
		String deltaIndent = "    ";
		String cumulatedIndent = indent + deltaIndent;

		sb.append(NL);
		sb.append(indent);
		sb.append(GPI_LineDataImpl.class.getName());
		sb.append(" {");
		sb.append(super.toString(cumulatedIndent));
		
		// Uses the runtime class, so only fields declared in this final class are listed;
		// superclass fields come from super.toString.
		Field[] fields = this.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			sb.append("  ");
			try {
				sb.append(fields[i].getName());
				sb.append(": ");
				// Private fields are read without setAccessible, which relies on this code running
				// in the declaring class; a failure is logged and the line is still ended.
				sb.append(fields[i].get(this));
			} catch (IllegalAccessException e) {
				log.error("toString - ", e);
			}
			sb.append(NL);
		}

		sb.append("} //");
		sb.append(GPI_LineDataImpl.class.getName());
		sb.append(NL);
		return sb.toString();
	}
	
    /**
	 * Utility method generating a String representation of this object.
	 */
	public String toString() {
		return toString("    ");
	}


	
	@Override
	public DirectionEnum getDirection() {
		return direction;
	}
	
	
	public void changeDirection(DirectionEnum newDirection) throws InvalidDirectionException, UnsupportedOperationException, DataException {

		if (newDirection == null) {
            throw new InvalidDirectionException("changeDirection - Direction argument can not be 'null'");
        }

        // Checked before looking up the control, so an unsupported line fails with
        // UnsupportedOperationException rather than DataException.
        if (!isDirectionChangeable()) {
            throw new UnsupportedOperationException("This line does not support direction changes");
        }

        // Can still throw DataException when "directionControl" is a probing control that is not a
        // state control.
        StateControl sc = getDirectionControl();
        
        if (sc != null) {
        	// Looks up the state by the direction's name; if the control defines no such state, s
        	// is null and getKey throws NullPointerException.
        	State s = sc.getState(newDirection.getName());
        	changeValue(sc.getId(), s.getKey());
        } else {
            throw new UnsupportedOperationException("Direction change is not supported for GPI with URI=" + getURI());
        }
	}

	@Override
	public void changeOutLineState(State state) throws InvalidDirectionException, DataException {
        if (state == null) {
            throw new InvalidDirectionException("changeOutLineState - Out line state argument can not be 'null'");
        }

        if (!isOutLineChangeable()) {
            throw new DataException("changeOutLineState - The GPI does not support out line changes; URI=" + getURI());
        }

        StateControl sc = getOutControl();
        
        if (sc != null) {
        	// Rejects states the out control does not define, so only its own states reach
        	// changeValue.
        	if (sc.isValid(state)) {
        		changeValue(sc.getId(), state.getKey());
            }else{
            	throw new DataException("Invalid state argument "+state+" for GPI out control with URI="+sc.getURI());
            }
        } else {
            throw new UnsupportedOperationException("Out line change is not supported for GPI with URI=" + getURI());
        }
	}

	@Override
	public boolean isDirectionChangeable() {
		// A present probing property that is not a control counts as changeable, but
		// changeDirection then finds no StateControl and throws via getDirectionControl.
		boolean isChangeable=true;
    	EntityProperty p=getProperty("directionControl");
    	if(p!=null && p.isProbingData()){
    		ProbingPropertyData pd=(ProbingPropertyData) p;
    		if(pd.isControl()){
    			isChangeable=((Control)pd).isState();
    		}//else leave isChangeable true
        }else{
        	isChangeable=false;
        }
    	
		return isChangeable;
	}

	@Override
	public boolean isOutLineChangeable() {
		// Same rule as isDirectionChangeable: missing or non-probing means false, a non-control
		// probing property means true.
		boolean isChangeable=true;
    	EntityProperty p=getProperty("outControl");
    	if(p==null || !p.isProbingData()){
    		isChangeable=false;
        }else{
        	ProbingPropertyData pd=(ProbingPropertyData) p;
    		if(pd.isControl()){
    			isChangeable=((Control)pd).isState();
    		}//else leave isChangeable true
        }
    	
		return isChangeable;
	}


	@Override
	public StatusState getOutState() {
        if (outState != null) {
            return outState.getStatusState();
        }

        // No outbound status is available.
        return StatusState.LEVEL_UNKNOWN;
	}


	@Override
	public void setOutState(StatusState state) {
        if (log.isWarnEnabled()) {
            log.warn("Trying to set out state of the GPI with URI " + getURI() + "; this is normally done by the data extraction module directly on the status data");
        }

        if (outState != null) {
            assert state != null : "Missing mandatory out state argument";
            // Out line status is restricted to the two GPI_Line on/off values; the asserts run
            // only with assertions enabled.
            assert state.equals(GPI_Line.ON_STATUS) || state.equals(GPI_Line.OFF_STATUS) : "Invalid out state argument value; must be "+GPI_Line.ON_STATUS+" or "+GPI_Line.OFF_STATUS;

            if (!outState.getStatusState().equals(state)) {
                outState.setState(state);
                setChanged();
            }
        } else if (log.isErrorEnabled()) {
            log.error("Trying to set the out state of a GPI line while this property is not supported");
        }
		
	}
}
