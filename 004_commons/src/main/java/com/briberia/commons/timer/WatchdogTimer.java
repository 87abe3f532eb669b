/*
 * Thread that calls the listener each time delayMs passes without a trigger() call. A trigger
 * wakes the wait and restarts the countdown. clear() ends the loop by setting ended and
 * interrupting the thread.
 */
package com.briberia.commons.timer;

public class WatchdogTimer extends Thread {
	private WatchdogListener listener;

	private long delayMs;

	private boolean ended;

	private boolean gotMessage;

	public WatchdogTimer(WatchdogListener listener, long delayMs) {
		this.listener = listener;
		this.delayMs = delayMs;
	}

	public long getDelayMs() {
		return this.delayMs;
	}

	public void setDelayMs(long delayMs) {
		this.delayMs = delayMs;
	}

	public synchronized void clear() {
		this.ended = true;
		interrupt();
		this.listener = null;
	}

	public synchronized void trigger() {
		this.gotMessage = true;
		notify();
	}

	@Override
	public synchronized void run() {
		this.ended = false;
		while (!this.ended) {
			try {
				this.gotMessage = false;
				// wait releases this thread's monitor so trigger and clear can enter; a trigger
				// sets gotMessage and so suppresses the callback for that round.
				wait(this.delayMs);
				if (!this.gotMessage) {
					this.listener.delayExpired();
				}

			} catch (InterruptedException e) {
			}
		}
	}
}
