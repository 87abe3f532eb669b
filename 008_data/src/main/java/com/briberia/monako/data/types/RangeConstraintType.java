/*
 * Constraint over an integer range whose minimum, maximum and initial value are stored as given;
 * isRange always answers true. Values are exposed as public final fields and through getters.
 */
package com.briberia.monako.data.types;

public final class RangeConstraintType extends AbstractConstraintType {

	public final int min;
	public final int max;
	public final int initial;

	public RangeConstraintType(String id,
							   String name,
							   String description,
							   String group,
							   int min,
							   int max,
							   int initial) {

		super(id, name, description, group);
		this.min = min;
		this.max = max;
		this.initial = initial;
	}

	public final boolean isRange() {
		return true;
	}

	public final int getInitial() {
		return initial;
	}

	public final int getMax() {
		return max;
	}

	public final int getMin() {
		return min;
	}
}
