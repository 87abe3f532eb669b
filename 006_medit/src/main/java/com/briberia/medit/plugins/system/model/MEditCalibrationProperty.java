package com.briberia.medit.plugins.system.model;

import com.briberia.monako.data.ChoiceValue;
import com.briberia.monako.data.StateValue;
import com.briberia.monako.sam.Property;
import com.briberia.monako.sam.Rule;
import com.briberia.monako.sam.RuleSet;
import com.briberia.monako.sam.Type;

/**
 * A property as exposed by a calibration item.
 */
public interface MEditCalibrationProperty
{

	/**
	 * Name used to identify the calibration. Implementations may derive it from their calibration
	 * type.
	 */
	String getName();

	String getDisplayName();

	String getCategory();

	void setCategory(String category);

	String getUnit();

	void setUnit(String unit);

	/**
	 * Get the ID of this property.
	 * 
	 * @return Returns the iD.
	 */
	String getID();

	/**
	 * Get the type of the property.
	 * 
	 * @return Returns the type.
	 */
	public Type getPrimitiveType();

	String getDescription();

	public Rule getNormalizationRule();

	public void setNormalizationRule(Rule rule);

	public RuleSet getRuleSet();

	public boolean hasRule();

	/**
	 * The current value as a string. Implementations may refresh it from the device, and may
	 * return an empty string when the value is not a string.
	 */
	public String getValue();

	public void setValue(String value);

	/**
	 * The boolean may be ignored by implementations, as in MEditBlackFreezeZone.
	 */
	public void setValue(StateValue value, boolean fireValueChanged);

	public void setValue(String value, String unit);

	boolean hasStates();

	/**
	 * Get a list with the possible states for this property
	 * 
	 * @return Returns the states.
	 */
	StateValue[] getStates();

	/**
	 * Get the current state of the property.
	 * 
	 * @return Returns the state.
	 */
	StateValue getSelectedState();

	/**
	 * Inclusive bounds that implementations may use to clamp values passed to setValue.
	 */
	int getMin();

	int getMax();

	boolean hasChoices();

	ChoiceValue[] getChoices();

	StateValue getSelectedChoice();

	Integer getIndex();

	/**
	 * Properties in the same group can receive one value applied to them all.
	 */
	String getApplyAllGroup();

	/**
	 * Identifier of the calibration bean. Several properties may share it.
	 */
	String getUuid();

	Property getProperty();
}
