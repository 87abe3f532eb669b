/*
 * Read-only timer settings: preset time as a long, the running mode, and a maximum count.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.types.TimerModeEnum;

public interface Timer {
	
	public long getPreset();
	
	public TimerModeEnum getMode();
	
	public int getMaxCount();
}
