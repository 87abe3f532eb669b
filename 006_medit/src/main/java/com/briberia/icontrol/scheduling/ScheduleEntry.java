package com.briberia.icontrol.scheduling;

import java.io.Serializable;

/**
 * A schedule: between its start and end times its action applies to its subjects (e.g. alarms).
 * A JavaBean, so that it can be kept as XML with java.beans.XMLEncoder. Only managed entries
 * are shown and edited by the schedule editor.
 */
public class ScheduleEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 3600 * 1000 = 3,600,000 ms, which is one hour.
	 */
	private static final long HOUR = 3600 * 1000L;

	private String id;
	private String name = "New schedule";
	private Object[] subjects = new Object[0];
	private ScheduleAction action = new ScheduleAction();
	private long startTime = System.currentTimeMillis();
	/**
	 * A new entry ends one hour after it starts, so it already passes the editor's end-after-start
	 * check.
	 */
	private long endTime = startTime + HOUR;
	private int state;
	private boolean managed = true;

	/** A new entry with the same settings, without id, named "Copy of ..." */
	public ScheduleEntry copy() {
		ScheduleEntry copy = new ScheduleEntry();
		copy.setName("Copy of " + name);
		// Only the array is cloned. Its subjects are shared with the original.
		copy.setSubjects(subjects.clone());
		// The copy gets a new action object, but the value is shared, not copied.
		copy.setAction(new ScheduleAction(action.getType(), action.getValue()));
		copy.setStartTime(startTime);
		copy.setEndTime(endTime);
		copy.setState(state);
		// The id is left null, and the name gets a "Copy of" prefix. Callers editing in place
		// restore both.
		copy.setManaged(managed);
		return copy;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object[] getSubjects() {
		return subjects;
	}

	public void setSubjects(Object[] subjects) {
		// A null array becomes an empty one, so getSubjects never returns null.
		this.subjects = subjects == null ? new Object[0] : subjects;
	}

	public ScheduleAction getAction() {
		return action;
	}

	public void setAction(ScheduleAction action) {
		this.action = action;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/** 0 once created; the scheduler sets the others */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isManaged() {
		return managed;
	}

	public void setManaged(boolean managed) {
		this.managed = managed;
	}

	public String toString() {
		return name + " (" + id + ")";
	}
}
