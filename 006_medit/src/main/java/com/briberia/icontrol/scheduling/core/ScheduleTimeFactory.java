package com.briberia.icontrol.scheduling.core;

/**
 * The clock of the scheduler.
 */
public interface ScheduleTimeFactory {

	/** now, in milliseconds since 1970 */
	long getCurrentTime();
}
