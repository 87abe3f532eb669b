package com.briberia.monako.data.spi.local;

import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.monako.data.Card;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.Slot;
import com.briberia.monako.data.entity.CardData;
import com.briberia.monako.data.entity.EntityData;
import com.briberia.monako.data.spi.AbstractRegistry;
import com.briberia.monako.data.spi.DataRegistry;

import java.util.Hashtable;
import java.util.Map;

/**
 * Singleton Registry for storing {@link com.briberia.monako.data.Data} gathered locally.
 */
public final class LocalDataRegistry extends AbstractRegistry implements DataRegistry {

    /** Singleton instance */
    private final static DataRegistry INSTANCE = new LocalDataRegistry();

    /** Cards known to this registry, keyed by their versionned name. */
    private final Map cardware = new Hashtable();

    /** Private constructor----<code>Singleton</code> pattern implementation */
    private LocalDataRegistry() {
        super();
    }

    /**
     * The only method to obtain an instance of this class
     * @return A DataRegistry instance
     */
    public static DataRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * @return A snapshot/copy of the cards already discovered by this registry.
     */
    public CardData[] getCardDataArray() {
        // The array is sized from the map's current count, so a concurrent put between size() and
        // toArray() is absorbed by toArray allocating a larger array; callers get a copy they can
        // change freely.
        return (CardData[]) cardware.values().toArray(new CardData[cardware.values().size()]);
    }

    /**
     * Adds a new card to this registry
     * @param aCard The card that can be safely added
     */
    public void putCardData(CardData aCard) {
        assert aCard != null : "putCardData - Can not insert a null card instance";
        assert aCard.getVersionnedName() != null : "putCardData - The card versionned name is null. URI=" + aCard.getURI();
        // A card with the same versioned name replaces the earlier entry, so the count of cards
        // never grows from a re-put.
        cardware.put(aCard.getVersionnedName(), aCard);
    }

    /**
     * Obtains the EntityData with the given URI from the cache managed by this registry.
     * @param aURI The URI of the entity 
     * @return a non null EntityData or null
     */
    public EntityData getEntityData(URINode aURI) {
        assert (aURI != null) : "[getEntityData] - aURI can not be 'null'";

        // Null is passed through as "not cached"; only a cached entry of another Data type is
        // treated as an error.
        Data retval = super.getData(aURI);
        if (retval != null) {
            if (!(retval instanceof EntityData)) {
                throw new IllegalArgumentException(newInvalidCacheTypeErrorMessage(aURI));
            }
        }

        // The cast cannot fail here because any non-null value was checked above.
        return (EntityData) retval;
    }

    /**
     * Obtains the number of different EntityData instances managed by this registry
     * @return a positive integer
     */
    public int getEntityDataCount() {
        return getDataSize();
    }

    /**
     * Resolves the slot of the given entity URI and returns the card plugged into it.
     * @param source
     * @return A non null Card instance or null.
     */
    public Card getCard(URINode source) {
        Card cardData = null;

        if (null != source) {
            URINode slot = getSlotURIFor(source);
            if (slot != null) {
                // getSlotURIFor only returns a URI after finding a Slot under it, so this cast
                // matches that lookup.
                Slot slotData = (Slot) getData(slot);
                // The card is re-checked on the stored slot because it may have been unplugged
                // after the URI was resolved.
                if (slotData.isCardPresent()) {
                    cardData = slotData.getCard();
                }
            }
        }

        return cardData;
    }

    /**
     * Tries to resolve a [slot:] component for the given URI
     * @param source
     * @return null or a slot URI
     */
    public URINode getSlotURIFor(URINode source) {
        URINode retval = null;

        if (null != source) {
            String uriText = source.toString();
            // The slot URI is everything before the first "/card"; an index of 0 is rejected, so a
            // URI that starts with "/card" has no slot.
            int index = uriText.indexOf("/card");
            if (index > 0) {
                Data slotData = getData(URITreeNode.create(uriText.substring(0, index)));
                if (slotData instanceof Slot) {
                    Slot slot = (Slot) slotData;
                    if (slot.isCardPresent()) {
                        // A URI is returned only when a card is plugged, so a null result covers
                        // both "no slot" and "empty slot".
                        retval = slot.getURI();
                    }
                }
            }
        }

        return retval;
    }

    /**
     * Tells whether the given URI belongs to a card plugged into a slot.
     * @param source
     * @return true if a plugged card was found for the URI
     */
    public boolean isPartOfPluggedCard(URINode source) {
        Card slotData = null;

        URINode slot = getSlotURIFor(source);
        if (slot != null) {
            // Both the slot and its card must resolve; an empty slot at this point still gives
            // false.
            slotData = getCard(source);
        }

        return slotData != null;
    }
}
