/*
 * Constraint whose allowed values are an array of State; isState always answers true.
 */
package com.briberia.monako.data.types;

import com.briberia.monako.data.State;

public final class StateConstraintType extends AbstractConstraintType {

	private final State[] states;

	public StateConstraintType(String id,
							   String name,
							   String description,
							   String group,
							   State[] states) {

		super(id, name, description, group);
		this.states = states;
	}

	public boolean isState() {

		return true;
	}

	/**
	 * Returns the same array held since construction, not a copy.
	 */
	public final State[] getStates() {

		return states;
	}
}
