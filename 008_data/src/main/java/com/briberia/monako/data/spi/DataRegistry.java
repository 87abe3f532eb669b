/*
 * Registry of card and entity data: stores and lists cards, counts entities, and maps a URI to its
 * entity, Card or slot URI.
 */
package com.briberia.monako.data.spi;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Card;
import com.briberia.monako.data.Registry;
import com.briberia.monako.data.entity.CardData;
import com.briberia.monako.data.entity.EntityData;

public interface DataRegistry extends Registry {
	
	void putCardData(CardData cardData);
	
	CardData[] getCardDataArray();
	
	EntityData getEntityData(URINode uri);
	
    int getEntityDataCount();
    
    Card getCard(URINode uri);
    
    URINode getSlotURIFor(URINode uri);
    
    boolean isPartOfPluggedCard(URINode uri);
}
