package com.briberia.monako.data;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.entity.EntityData;
import com.briberia.monako.data.entity.Sloteable;

/**
 * A client application should ONLY modify a Card via an instance of
 * <code>com.briberia.monako.data.entity.EntityData</code>. Please see <code>EntityData</code>
 * for more information.
 *
 *
 */
public interface Card extends Sloteable {

    /**
     * Slot id value that marks a free slot.
     */
    public static final String SLOT_FREE_ID = "~";

    public static final String TAG = "card";

    public static final String GENERIC_PROPERTY_GROUP_ID = "generic";

    /**
     * Normalized property names in a fixed order.
     */
    public static final String[] NORMALIZED_PROPS = new String[] {
            "cardId", "majorVersion", "minorVersion", "hardId" };

    /**
     * The slot id can equal SLOT_FREE_ID when the slot is free.
     */
    public String getSlotId();

    public String getCardId();

    /**
     * Returns one audio of this card, selected by type.
     */
    public Audio getAudio( int type );

    public Audio[] getAudios();

    public Video getVideo( int type );

    public Video[] getVideos();

    public EntityData[] getEntityDataArray();

    /**
     * Looks up an entity data object by board id.
     */
    public EntityData getEntityData( String boardId );

    public EntityData getEntiryData( URINode uriNode );

    /**
     * The entity is identified by both its id and its data class.
     */
    public Entity getEntity( int entityId, DataClassEnum dataClass );

    public Status[] getDetectedStatuses();

    public EDID[] getEDIDs();

    public SelfDiag[] getSelfDiags();  
}
