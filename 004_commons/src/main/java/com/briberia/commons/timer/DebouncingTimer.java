/*
 * Runs the wrapped task once, debounceTime ms after the most recent delayExecution call. Each call
 * cancels any pending run and schedules a fresh one. For example, calls at 0 and 300 ms with a 500
 * ms debounce give a single run near 800 ms, on the Timer thread and while holding lock.
 */
package com.briberia.commons.timer;

import java.util.Timer;
import java.util.TimerTask;

public class DebouncingTimer {
	private Timer timer;

	private TimerTask task;

	private TimerTask internalTask;

	private long debounceTime;

	private Object lock = new Object();

	public DebouncingTimer(TimerTask task, long debounceTime) {
		this.timer = new Timer();
		this.task = task;
		this.debounceTime = debounceTime;
	}

	public void delayExecution() {
		synchronized (this.lock) {
			if (this.internalTask != null) {
				this.internalTask.cancel();
				this.timer.purge();
			}

			this.internalTask = new InternalTimerTask();
			this.timer.schedule(this.internalTask, this.debounceTime);
		}
	}

	private class InternalTimerTask extends TimerTask {
		@Override
		public void run() {
			synchronized (DebouncingTimer.this.lock) {
				// A cancelled task that had already started waits here and then returns, because
				// internalTask no longer points to it.
				if (DebouncingTimer.this.internalTask != this) {
					return;
				}
				DebouncingTimer.this.task.run();
				DebouncingTimer.this.internalTask = null;
			}
		}
	}
}
