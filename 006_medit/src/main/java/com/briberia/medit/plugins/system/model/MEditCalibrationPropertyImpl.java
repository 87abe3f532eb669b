package com.briberia.medit.plugins.system.model;

import com.briberia.commons.lang.PrimitiveInfo;
import com.briberia.monako.data.Choice;
import com.briberia.monako.data.ChoiceValue;
import com.briberia.monako.data.State;
import com.briberia.monako.data.StateValue;
import com.briberia.monako.sam.CalibrationProperty;
import com.briberia.monako.sam.Property;
import com.briberia.monako.sam.Rule;
import com.briberia.monako.sam.RuleSet;
import com.briberia.monako.sam.ThresholdStatusProperty;
import com.briberia.monako.sam.Type;

import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wraps a Property and caches its states, choices, threshold and primitive type after the first
 * lookup, so later changes on the property are not seen by this object.
 */
public abstract class MEditCalibrationPropertyImpl extends AbstractCalibrationProperty implements MEditCalibrationProperty {

	private static final Log log = LogFactory.getLog(MEditCalibrationPropertyImpl.class);

    public static long CALIBRATION_CACHING_TIMEOUT = 15000;
	
	protected String category = "";

	private Type primitiveType = null;
	private StateValue[] states;
	private ChoiceValue[] choices;

	/** holds a reference to the property threshold object, once it has been retrieved from the property object */
	private ThresholdStatusProperty threshold = null;
	/** holds the value as it was last retrieved from the current calibration property */
	protected String value = null;
	/** holds the last time system time retrieved the value from the calibration property */
	protected long lastValueGet= System.currentTimeMillis();
	
	public MEditCalibrationPropertyImpl(Property property, String category) {
		super(property);
		this.category = category;
	}
	
	@Override
	public String getID() {
		return this.getProperty().getId();
	}

	@Override
	public String getName() {
		String displayName = null;
		// The unit is appended only when it is non-empty and the property has no rule set, e.g.
		// name "Gain" with unit "dB" gives "Gain (dB)".
		if(getProperty().getUnit() != null && getProperty().getRuleSet() == null && !getProperty().getUnit().equals("")){
			displayName = getProperty().getName() + " (" + getProperty().getUnit() + ")";
    	}else{
    		displayName = getProperty().getName();
    	}
		return displayName;
	}

	@Override
	public String getDisplayName() {
    	return this.getName();
	}

	@Override
	public String getDescription() {
		return this.getProperty().getDescription();
	}

	@Override
	public String getApplyAllGroup() {
		return this.getProperty().getApplyAllGroup();
	}

	/**
	 * transfer to implementations
	 * sets the property value
	 * @param state
	 */
	@Override public abstract void setValue(StateValue state, boolean operatorChanged);

	@Override
	public boolean hasStates() {
		return getProperty().hasStates();
	}

	@Override
	public StateValue getSelectedState() {
		StateValue selected = null;
		
		// Throws NullPointerException if getValue() returns null; states are matched by comparing
		// their names as text with the current value.
		String value = getValue();
		for (StateValue state : getStates()) {
			if(value.equals("" + state.getName())){
				selected = state;
				break;
			}
		}
		return selected;
	}

	/**
	 * returns the available states for the current property in an array of {@code StateValue}s
	 * @return an array of {@code StateValue} objects describing all the possible states for this property
	 */
	@Override
	public StateValue[] getStates() {
		// Built once: null entries from the lookup are dropped, so indexes in the result may
		// differ from indexes in the lookup.
		if(states == null){
			State[] statesList = this.getProperty().getStatesLookup();
			
			// skip empty entries
			Vector<State> elementVector = new Vector<State>();
			
			for (State state : statesList) {
				if (state != null){
					elementVector.add(state);
				}
			}
			
			// convert to array
			states = elementVector.toArray(new StateValue[elementVector.size()]);
		}
		return states;
	}

	@Override
	public boolean hasChoices() {
		boolean has;
		//if we don't know about the threshold, try to get the threshold
		if(threshold == null){
			//try to get a threshold object
			if(this.getProperty() instanceof CalibrationProperty){
				CalibrationProperty calibrationProp = (CalibrationProperty) getProperty();
				if(calibrationProp.hasThreshold()){
					threshold = calibrationProp.getThreshold();
					has = threshold.hasChoices();
				}else{
					//property doesn't have a threshold, so it doesn't have choices
					has = false;
				}
			}else{
				//property isn't a calibration property, so it doesn't have choices
				has = false;
			}
		//we managed to get a threshold, so let's see if it has choices
		}else{
			has = threshold.hasChoices();
		}
		
		return has;
	}

	@Override
	public StateValue getSelectedChoice() {		
		StateValue selected = null;		
		// Returns null when there are no choices or no choice key matches, compared as text, e.g.
		// key 3 matches value "3".
		if(this.hasChoices()){
			String value = getValue();			
			for (ChoiceValue choice : getChoices()) {
				if(value.equals("" + choice.getKey())){
					selected = choice;
					break;
				}
			}
		}
		return selected;
	}

	/**
	 * returns the possible choices in an array of {@code StateValue}s
	 * @return an array of {@code StateValue} objects describing all the possible choices for this property
	 */
	@Override public ChoiceValue[] getChoices() {
		// Stays null when there are no choices; hasChoices() must run first because it is what
		// fills in the threshold used here.
		if(choices == null && this.hasChoices()){
			Choice[] choicesList = this.threshold.getChoicesLookup();
			
			// skip empty entries
			Vector<Choice> elementVector = new Vector<Choice>();
			
			for (Choice choice : choicesList) {
				if(choice != null){
					elementVector.add(choice);
				}
			}
			
			// convert to array
			choices = elementVector.toArray(new ChoiceValue[elementVector.size()]);
		}
		
		return choices;
	}

	@Override
	public boolean hasRule() {
		return getProperty().hasRule();
	}

	@Override
	public RuleSet getRuleSet() {
		return getProperty().getRuleSet();
	}

	@Override
	public Rule getNormalizationRule() {
		return getProperty().getNormalizationRule();
	}

	@Override
	public void setNormalizationRule(Rule rule) {
		getProperty().setNormalizationRule(rule);
	}

	@Override
	public abstract String getValue();
	
	@Override
	public abstract String getUnit();
	
	public abstract void setUnit(String unit);

	@Override
	public abstract void setValue(String value);
	
	public abstract void setValue(String value, String unit);

	@Override 
	public Type getPrimitiveType() {
        // Check if we've already cached the response
        if (primitiveType == null )  {
            // Nope, so determine the primitive type
            if(this.getProperty().isCalibration()) {
                // Get the calibration for this property
                CalibrationProperty calibrationProp = (CalibrationProperty) this.getProperty();
                if(calibrationProp.hasThreshold()) {
                    // There is a threshold for this calibration property
                    Property thresholdInput = calibrationProp.getThreshold().getInputProperty();
                    // A rule on the threshold input takes precedence over the property's parsed
                    // type; a type that fails to convert falls back to the parsed type.
                    if (thresholdInput.hasRule()) {
                        // The threshold input has a rule
                        PrimitiveInfo pi = thresholdInput.getRuleCode().getResultType();
                        // Set the primitive type based on this new info
                        try {
                            primitiveType = Type.convertPrimitiveInfoToType(pi);
                        } catch (Type.InvalidTypeException e) {
                            primitiveType = null;
                        }
                    }
                }
            }
            // A null result from getParsedType() is not cached, so this path runs again on the
            // next call.
            if (primitiveType == null) {
                // Either the property is not a calibration property or 
                // there is no threshold rule associated with this property
                primitiveType = this.getProperty().getParsedType();
            }
		}
		return primitiveType;
	}
	
    @Override 
 	public int getMin() {
		// Normalized bounds of a fractional type are truncated toward zero by intValue(), e.g. 9.7
		// becomes 9; those of a whole-number type are already rounded.
		return this.getProperty().getNormalizedMin().intValue();
 	}
 	
 	@Override 
 	public int getMax() {
		return this.getProperty().getNormalizedMax().intValue();
 	}

	@Override
	public String getCategory() {
		return category;
	}
	
	@Override
	public void setCategory(String cat) {
		category = cat;	
	}
	
	@Override
	public Integer getIndex() {
		// The index is the text after the last "@" in the last path segment, e.g. ".../gain@4"
		// gives 4; gives null when there is no "@" or the text is not an integer.
		String path = this.getProperty().getPath();
		path = StringUtils.substringAfterLast(path, "/");
		String indexStr = StringUtils.substringAfterLast(path, "@");
		try {
			if (StringUtils.isNotEmpty(indexStr)) {
				return Integer.parseInt(indexStr);
			}
		} catch (NumberFormatException e) {
			log.warn("Could not parse index '" + indexStr + "' for property '" + this.getProperty().getName() + "'");
		}
		return null;
	}
	
	public abstract String getUuid();
}
