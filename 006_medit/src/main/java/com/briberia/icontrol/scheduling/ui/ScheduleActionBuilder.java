package com.briberia.icontrol.scheduling.ui;

import com.briberia.icontrol.scheduling.ScheduleEntry;

import javax.swing.JComponent;

/**
 * Edits the action (and subjects) of a schedule entry, as part of the {@link ScheduleEditor}.
 */
public abstract class ScheduleActionBuilder {

	/** The editing component, made at the first call. */
	public abstract JComponent getComponent();

	/** Shows the action and subjects of the entry. */
	public abstract void load(ScheduleEntry entry);

	/** Puts the action and subjects shown into the entry; false (and the entry unchanged) when they are not complete. */
	public abstract boolean store(ScheduleEntry entry);
}
