package com.briberia.rcp2.configMenu;

import com.briberia.rcp2.GuiStatusModel;

import org.apache.log4j.Logger;

/**
 * ConfigMenuTimer exits the configuration menu if there is no user input
 * for a given period of time.
 */
public class ConfigMenuTimer implements Runnable {
	// Log4j is our logging framework
	private static Logger log = Logger.getLogger(ConfigMenuTimer.class);

	// Sets up a 20 second timer
	private final int timeout = 20000;

	// The time at which the timer expires
	private long endTime;

	// The object on which the thread synchronizes and waits
	private final Object timerLock = new Object();

	/**
	 * ConfigMenuTimer constructor
	 */
	ConfigMenuTimer() {
		log.debug("Creating configMenuTimer");
		this.endTime = System.currentTimeMillis() + timeout;
	}

	/**
	 * The resetTimer() method pushes the expiry of the configuration menu
	 * timer another timeout period into the future.
	 */
	public void resetTimer() {
		log.debug("Reseting the ConfigMenuTimer.");
		// endTime is not volatile, so the waiting thread is only assured to see the new value
		// through the notify below.
		this.endTime = System.currentTimeMillis() + timeout;

		// Wake the timer so it resets
		synchronized (timerLock) {
			timerLock.notifyAll();
		}
	}

	/*
	 * stopTimer() Forces the timer to expire and wakes it so that it stops.
	 */
	public void stopTimer() {
		log.debug("Stopping the ConfigMenuTimer.");
		// By setting the endTime to some time in the past...
		// we will force the timer to expire
		this.endTime = System.currentTimeMillis() - 5000;

		// Wake the timer so it stops
		synchronized (timerLock) {
			timerLock.notifyAll();
		}
	}

	public void run() {
		log.debug("The configMenuTimer is Started.");
		// resetTimer() moves endTime forward, keeping the loop alive
		while (endTime > System.currentTimeMillis()) {
			// Wait for the timer or until we get notified...
			synchronized (timerLock) {
				try {
					// Waits a full timeout on every pass, so after a reset the menu can stay open
					// up to about twice the timeout.
					timerLock.wait(timeout);
				} catch (InterruptedException e) {
				}
			}
		}
		// The timer has expired, so leave the configuration menu.
		log.info("ConfigMenuTimer has ended, exiting the Configuration menu.");
		// Runs whether the timer expired or was stopped, so both paths close the menu.
		GuiStatusModel.getInstance().setConfigMenuActive(false);
	}
}
