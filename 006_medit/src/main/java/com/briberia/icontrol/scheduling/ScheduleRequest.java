package com.briberia.icontrol.scheduling;

import java.io.Serializable;

/**
 * A request to the scheduler: "entries" (the result is the set of entries), "update" (adds or
 * replaces the entry; the result is the entry as stored) or "delete" (the result is the entry
 * removed, or null).
 */
public class ScheduleRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is one of "entries", "update" or "delete".
	 */
	public String command;

	public ScheduleEntry entry;

	public Object result;

	public ScheduleRequest(String command, ScheduleEntry entry) {
		this.command = command;
		this.entry = entry;
	}
}
