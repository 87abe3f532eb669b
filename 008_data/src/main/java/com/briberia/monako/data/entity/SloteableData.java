/*
 * Writable sloteable device whose hard slot id can be set from an Integer or from text.
 */
package com.briberia.monako.data.entity;

public interface SloteableData extends DeviceData, Sloteable {

	public void setHardSlotId(Integer hardSlotId);

	public void setHardSlotId(String hardSlotId);

}
