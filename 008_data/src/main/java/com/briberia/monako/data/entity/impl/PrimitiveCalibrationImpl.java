package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Calibreable;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.PrimitivePropertyType;
import com.briberia.monako.data.entity.PrimitiveCalibration;

import org.apache.commons.lang.mutable.MutableDouble;

/**
 * A primitive calibration type.
 */
public final class PrimitiveCalibrationImpl extends AbstractCalibration implements PrimitiveCalibration {
	
    /**
     * The inner primitive type of this calibration
     */
    private final PrimitivePropertyType type;

    /**
     * The inner current value
     */
    private final MutableDouble value = new MutableDouble();

    /**
     * The minimum theorical value
     */
    private final MutableDouble min = new MutableDouble(-Double.MAX_VALUE);

    /**
     * The maximum theorical value
     */
    private final MutableDouble max = new MutableDouble(Double.MAX_VALUE);

    /**
     * The format string or <code>null</code> if none
     */
    private final String format;

    /**
     * The unit. A separate member is needed if the unit changes (in the stream for example or as result of a complex processing or fallback computatio)
     */
    private String unit;

    /**
     * Constructor
     * @param node
     * @param id
     * @param label
     * @param type
     * @param pattern
     * @param description
     * @param parent
     * @param unit
     */
    public PrimitiveCalibrationImpl(URINode node, String id, String label, PrimitivePropertyType type, String pattern, String description, Data parent, String unit){
    	// The value starts at 0; min starts at the most negative double.
    	super(node, id, label, description, parent);
    	this.type = type;
    	this.format = pattern;
    	this.unit = unit;

    }

	public String format() {
		return PrimitivePropertyType.format(type, value, format);
	}

	public final boolean isPrimitive() {
		return true;
	}

	public final Number getValue() {
		return this.value;
	}

	public final Number getMax() {
		return this.max;
	}

	public final Number getMin() {
		return this.min;
	}

	public final void setMax(final double max) {
		// Compared with !=, so setting NaN always counts as a change, because NaN never equals
		// itself.
		if(max != this.max.doubleValue()) {
			this.max.setValue(max);
			setChanged();
		}
	}

	public final void setMax(final Number max) {
		setMax(max.doubleValue());
	}

	public final void setMin(final double min) {
		if(min != this.min.doubleValue()) {
			this.min.setValue(min);
			setChanged();
		}
	}

	public final void setMin(final Number min) {
		setMin(min.doubleValue());
	}

	public final void setValue(final Number value) {
		setValue(value.doubleValue());
	}

	public final void setValue(final double value) {
		// A changed value always sets this property's changed flag. A Calibreable parent is
		// recalibrated by this id; any other parent is only marked changed; a missing parent
		// throws after the value is already stored.
		if(value != this.value.doubleValue()) {
			this.value.setValue(value);
			setChanged();

			// Check also the parent for recalibrating he's children & values
			Data parent = getParent();
			if(parent == null ) {
				throw new IllegalStateException("setValue - Missing mandatory parent object");
			} else if(parent instanceof Calibreable) {
				((Calibreable)parent).recalibrate(getId());
			} else {
				parent.setChanged();
			}
		}
	}

	public void setUnit(String unit) {
		boolean changed = false;

		// Null is a valid unit; a change counts when going between null and non-null or between
		// unequal strings.
		if(unit == null) {
			if(this.unit != null) {
				changed = true;
			}
		} else if(!unit.equals(this.unit)) {
			changed = true;
		}

		if(changed) {
			this.unit = unit;
			setChanged();

			// Check also the parent for recalibrating he's children & values
			Data parent = getParent();
			if(parent == null ) {
				throw new IllegalStateException("setUnit - Missing mandatory parent object");
			} else if(parent instanceof Calibreable) {
				((Calibreable)parent).recalibrate(getId());
			} else {
				parent.setChanged();
			}
		}
	}

	public String getUnit() {
		return unit;
	}

	public final PrimitivePropertyType getType() {
	    return type;
	}

}
