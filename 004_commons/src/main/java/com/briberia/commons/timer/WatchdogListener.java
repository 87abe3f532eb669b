/*
 * Callback that WatchdogTimer invokes when its delay passes without a trigger.
 */
package com.briberia.commons.timer;

public interface WatchdogListener {
	public void delayExpired();
}
