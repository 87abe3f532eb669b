/*
 * Holds a string value for an MEditCalibrationProperty, plus an optional Rule whose min and max
 * override the property's own bounds. validate parses the value according to the property's
 * primitive type and checks it against getMin and getMax. Unit reads and writes go straight
 * through to the property.
 */
package com.briberia.medit.plugins.system.properties;

import com.briberia.medit.plugins.system.model.MEditCalibrationProperty;
import com.briberia.monako.sam.Rule;
import com.briberia.monako.sam.Type;

import org.apache.commons.lang.StringUtils;

public class PrimitivePropertyValue {
    private MEditCalibrationProperty property;
    private Rule currentRule;

    private String value;
    
    /**
     * @param property
     * @param rule
     * @param primitiveValue
     */
    public PrimitivePropertyValue(MEditCalibrationProperty property, Rule rule, String primitiveValue) {
        this.property = property;
        this.currentRule = rule;
        this.value = primitiveValue;
    }

    public String getValue() {
        return value;
    }


    /**
     * Sets unit
     * @param unit the unit
     */
	public void setUnit(String unit) {
		// Writes through to the shared property, so every value built on that property sees the
		// new unit.
		property.setUnit(unit);		
	}

	/**
	 * Gets unit
	 * @return unit
	 */
	public String getUnit() {
		String unit = property.getUnit();
		return unit;
	}

	/**
	 * Gets the property
	 * @return the property
	 */
	public MEditCalibrationProperty getProperty() {
		return property;
	}
	
	public boolean validate() {
		try {
			Type primitiveType = property.getPrimitiveType();
			// Each numeric type uses its own parser, so text outside the type's range fails before
			// the bound check. For example, "300" for a byte throws NumberFormatException and
			// validate returns false.
			if (primitiveType.equals(Type.BYTE_TYPE)) {
				byte pb = Byte.parseByte(value);
				if (pb > getMax() || pb < getMin()) {
					return false;
				}			
			}else if (primitiveType.equals(Type.CHAR_TYPE)) {
				// A char value only has to be at most one character long after trimming.
				if (value.trim().length() > 1) {
					return false;
				}
			}
			else if (primitiveType.equals(Type.DOUBLE_TYPE)) {
				// Double and float values are compared with int bounds; for example, 2.5 against a
				// max of 2 fails.
				double pd = Double.parseDouble(value);
				if (pd > getMax() || pd < getMin()) {
					return false;
				}			
			}
			else if (primitiveType.equals(Type.FLOAT_TYPE)) {
				float pf = Float.parseFloat(value);
				if (pf > getMax() || pf < getMin()) {
					return false;
				}			
			}			
			else if (primitiveType.equals(Type.INTEGER_TYPE)) {
				int pi = Integer.parseInt(value);
				if (pi > getMax() || pi < getMin()) {
					return false;
				}			
			}
			else if (primitiveType.equals(Type.LONG_TYPE)) {
				long pl = Long.parseLong(value);
				if (pl > getMax() || pl < getMin()) {
					return false;
				}
			}
			else if (primitiveType.equals(Type.SHORT_TYPE)) {
				short ps = Short.parseShort(value);
				if (ps > getMax() || ps < getMin()) {
					return false;
				}
			}
			// Primitive types not listed above are accepted without any check.
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	
	public void setRule(Rule rule){
		this.currentRule = rule;
	}
	
	public Rule getRule(){
		return this.currentRule;
	}
	public int getMax() {
		// Rule bounds are strings parsed as int. A non-numeric bound throws NumberFormatException,
		// which validate catches and reports as false.
		if (currentRule != null && currentRule.getMax() != null) {
			String max = currentRule.getMax();
			return Integer.parseInt(max);
		}
		return property.getMax();
	}

	public int getMin() {
		if (currentRule != null && currentRule.getMin() != null) {
			String min = currentRule.getMin();
			return Integer.parseInt(min);
		}
		return property.getMin();
	}

	public Type getPrimitiveType() {
		return property.getPrimitiveType();
	}

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof PrimitivePropertyValue)){
            return false;
        }

        // Equality needs the very same property instance (==) and equal value strings, with null
        // handled by StringUtils. The rule is not compared.
        PrimitivePropertyValue value = (PrimitivePropertyValue) obj;
        if (value.property != this.property){
            return false;
        }

        if (!StringUtils.equals(value.getValue(), getValue())){
            return false;
        }

        return true;
    }
}
