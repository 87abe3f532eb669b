/*
 * Writable card update state: a slot number, a hard slot id given as a String or an Integer, a
 * device model, and update statuses set as first and second, by index, or as a whole array.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.CardUpdateState;
import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.exception.OutOfRangeException;

public interface CardUpdateStateData extends CardUpdateState, ProbingData {

	public void setSlotNumber(int slotNumber);

	public void setHardSlotId(String hardSlotId);
	
	public void setHardSlotId(Integer hardSlotId);

	public void setDeviceModel(DeviceModel cardFamily);

	public void setFirstUpdateStatus(short status);

	public void setSecondUpdateStatus(short status);

	/**
	 * Index and array setters declare the checked OutOfRangeException, so callers must handle a
	 * rejected index or array.
	 */
	public void setStatus(int index, short status) throws OutOfRangeException;
	
	public void setStatuses(short[] statuses) throws OutOfRangeException;

}
