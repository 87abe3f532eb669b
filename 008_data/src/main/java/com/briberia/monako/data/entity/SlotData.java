/*
 * Writable slot entity with setters for slot number, card index and card data, device model,
 * supported card models, hardware ids, logical id and a virtual flag.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.Slot;

import java.util.List;

public interface SlotData extends Slot, ProbingData {
	
	public void setNumber(int number);
	
	public void setCardIndex(int cardIndex);
	
	public void setCardData(CardData cardDada);
	
	public void setDeviceModel(DeviceModel model);

	public void setSupportedCardDeviceModels(List cardModels);

	public void setHardId(Integer hardId);
	
	public void setHardSlotId(Integer hardSlotId);

	/**
	 * String overload of the hard slot id setter; how the text becomes an id is left to
	 * implementations.
	 */
	public void setHardSlotId(String hardSlotId);

	public void setLogicalId(Integer logicalId);

	public void setVirtual(boolean virtual);

}
