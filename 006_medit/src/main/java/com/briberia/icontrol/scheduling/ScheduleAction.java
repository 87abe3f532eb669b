package com.briberia.icontrol.scheduling;

import java.io.Serializable;

/**
 * What a schedule entry does while it is in force: an action type, known to the scheduler that
 * carries it out, and its value.
 */
public class ScheduleAction implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private Serializable value;

	/**
	 * The no-argument constructor and setters let the action be written and read with the entry as
	 * a JavaBean.
	 */
	public ScheduleAction() {
	}

	public ScheduleAction(String type, Serializable value) {
		this.type = type;
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	public String toString() {
		// An action with no type prints as an empty string, whatever its value.
		return type == null ? "" : type + " " + value;
	}
}
