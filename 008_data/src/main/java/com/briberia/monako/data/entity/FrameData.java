package com.briberia.monako.data.entity;

import com.briberia.monako.data.Frame;
import com.briberia.monako.data.Slot;

/**
 * The Interface FrameData.
 * 
 */
public interface FrameData extends Frame, DeviceData {

	/**
	 * Adds the slot.
	 * 
	 * @param slotData
	 *            the slot data
	 */
	public void addSlot(final Slot slotData);

	/**
	 * Removes the slot.
	 * 
	 * @param slotData
	 *            the slot data
	 */
	public void removeSlot(final Slot slotData);

	/**
	 * Sets the slot count.
	 * 
	 * @param totalSlotCount 
	 *            		the new total slot count
	 */
	public void setTotalSlotCount(final int totalSlotCount);

}
