/*
 * Operations that drive a timer: start, pause, activate, reset, change mode, preset and maximum
 * count, and unregister.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.types.TimerModeEnum;

public interface TimerControl {

	public void start();

	public void pause();

	public void setActivate(boolean activate);

	public void reset();

	public void setMode(TimerModeEnum newMode);

	public void setPresetTime(long preset);

	public void setMaxCount(int repeat);
	
	public void unregister();
	
}
