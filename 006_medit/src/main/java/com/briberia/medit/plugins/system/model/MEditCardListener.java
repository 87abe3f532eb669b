package com.briberia.medit.plugins.system.model;

import com.briberia.monako.sam.hat.CardBlock;

/**
 * Receives card insertion and removal notifications. On removal, the slot number is passed
 * separately from the card.
 */
public interface MEditCardListener
{
	/**
	 * Called when a card were inserted 
	 * @param card The inserted card.
	 */
	public void cardInserted(CardBlock card);

	/**
	 * Called when a card is removed
	 * @param slotNumber the index of the slot where the card was removed
	 * @param card the removed card
	 */
	public void cardRemoved(int slotNumber, CardBlock card);	
}
