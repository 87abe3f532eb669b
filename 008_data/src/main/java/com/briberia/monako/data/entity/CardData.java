package com.briberia.monako.data.entity;

import com.briberia.monako.data.Card;
import com.briberia.monako.data.exception.DataException;

/**
 * The Interface CardData.
 * 
 */
public interface CardData extends Card, SloteableData {

	/**
	 * Sets the slot id.
	 * 
	 * @param hardSlotId 
	 *            		the new slot id
	 */
	public void setSlotId(String hardSlotId);

	/**
	 * Adds the entity data.
	 * 
	 * @param portData
	 *            the entity data
	 * @throws DataException
	 */
	public void addEntityData(EntityData portData) throws DataException;

	/**
	 * Adds the head data.
	 * 
	 * @param headData
	 *            the head data
	 * @throws DataException
	 *             the data exception
	 */
	public void addHeadData(HeadData headData) throws DataException;

	/**
	 * Removes the data.
	 * 
	 * @param port
	 *            the entity data
	 */
	public void removeData(EntityData port);

}
