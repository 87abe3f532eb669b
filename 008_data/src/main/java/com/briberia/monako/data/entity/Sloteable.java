/*
 * Device that also reports a hardware slot id as a boxed Integer, so an unset id can be null.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.Device;

public interface Sloteable extends Device {

	public Integer getHardSlotId();

}
