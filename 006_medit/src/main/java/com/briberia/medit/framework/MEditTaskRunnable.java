package com.briberia.medit.framework;

/**
 * Interface to provide implementation for Task's by MEditTaskManager.
 */
public interface MEditTaskRunnable {
	/**
	 * Runs off the event thread; any exception ends the task.
	 */
	public Object run() throws Exception;
}
