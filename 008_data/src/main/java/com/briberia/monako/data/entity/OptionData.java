/*
 * Writable option combining state and probing property data: device and register ids, an active
 * flag and an active state byte.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.Option;

public interface OptionData extends Option, StatePropertyData, ProbingPropertyData {

	public void setDeviceId(final int deviceId);

	public void setRegisterId(final int registerId);

	public void setActive(final boolean active);

	public void setActiveState(final byte activeState) throws IllegalArgumentException;

}
