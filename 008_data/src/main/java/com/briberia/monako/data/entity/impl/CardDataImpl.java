/*
 * Groups the entity data attached to one card. Children are kept in a Hashtable keyed by URI,
 * together with an array copy that is rebuilt lazily and discarded on each add or remove.
 * addEntityData also files EDID and SELF_DIAG children into side lists, makes the card their
 * parent and copies diagnostics from probing children. enable and disable are passed on to every
 * probing child. Lookups run by URI, by id, or by data class and signal number. The detected
 * statuses of children and their sub-entities are merged once and cached.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Audio;
import com.briberia.monako.data.Card;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.DeviceType;
import com.briberia.monako.data.EDID;
import com.briberia.monako.data.Entity;
import com.briberia.monako.data.ProbingPrimitiveProperty;
import com.briberia.monako.data.SelfDiag;
import com.briberia.monako.data.Status;
import com.briberia.monako.data.Video;
import com.briberia.monako.data.entity.CardData;
import com.briberia.monako.data.entity.EntityData;
import com.briberia.monako.data.entity.HeadData;
import com.briberia.monako.data.entity.ProbingData;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javolution.util.FastList;

public class CardDataImpl extends AbstractSloteableData implements CardData {

    /**
     * Hashtable takes neither null keys nor null values; one entry per URI, so adding a second
     * entry with the same URI replaces the first.
     */
    private Map<URINode, EntityData> entities = new Hashtable<URINode, EntityData>();
    /**
     * Null means stale: add and remove reset it, and getEntityDataArray rebuilds it from the map
     * on the next call.
     */
    private EntityData[] entityArray = null;

    /**
     * Filled only by addEntityData; removeData clears the map and array cache but leaves entries
     * in these two lists.
     */
    private List edids;
    private String slotId;
    
    /**
     * Built on the first getDetectedStatuses call and returned from then on; add and remove do not
     * reset it.
     */
    private Status[] detecteds = null;
    private FastList selfDiags;
    

    public CardDataImpl( final URINode uri, final String id, final String name, final DeviceModel deviceModel, final Writer dscNotifier, final DataRegistry dregistry, final String hId ) {
        super( uri, DataClassEnum.CARD, id, name, Card.NORMALIZED_PROPS, dscNotifier, dregistry, hId, deviceModel );
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.CARD;
    }

    @Override
    public void disable() {
        // The card is disabled first, then each probing child; non-probing children are left as
        // they are.
        super.disable();
        for (EntityData data: this.getEntityDataArray()) {
            if (data.isProbingData())
                ((ProbingData)data).disable();
        }
    }

    @Override
    public void enable() {
        super.enable();
        for (EntityData data: this.getEntityDataArray()) {
            if (data.isProbingData())
                ((ProbingData)data).enable();
        }
    }

    public String getCardId() {
        return getId();
    }

    public void addEntityData( final EntityData entityData ) throws DataException {
        // A null argument is ignored without error.
        if ( entityData == null ) return;
        assert entityData.getURI() != null: "addData - The data URI can not be null";
        // With assertions off, a null URI reaches Hashtable.put, which throws
        // NullPointerException.
        this.entities.put( entityData.getURI(), entityData );
        this.entityArray = null; // make sure the EntityData[] gets in synch
        entityData.setParent(this);
        // Re-adding an EDID or self-diag with the same URI replaces the map entry but appends a
        // second copy to the side list.
        if (DataClassEnum.EDID.equals(entityData.getDataClassEnum())) {
            if (edids == null)
                edids = new FastList(2);
            edids.add(entityData);
        }
        else if (DataClassEnum.SELF_DIAG.equals(entityData.getDataClassEnum())) {
            if (selfDiags == null)
                selfDiags = new FastList(2);
            selfDiags.add(entityData);
        }
        if (entityData instanceof ProbingData) {
            // The diagnostic array is iterated without a null check, so probing children must
            // return at least an empty array.
            Status[] statuses = ((ProbingData)entityData).getDiagnosticArray();
            for (Status status: statuses)
                addDiagnostic(status);
        }
    }
    
    public EDID[] getEDIDs() {
        // Returns null rather than an empty array when no EDID was added.
        if (edids != null)
            return (EDID[]) edids.toArray(new EDID[edids.size()]);
        else
            return null;
    }
    
    public SelfDiag[] getSelfDiags() {
        if (selfDiags != null) {
            SelfDiag[] result = new SelfDiag[selfDiags.size()];
            for (int i = 0; i < selfDiags.size(); i++) {
                SelfDiag sd = (SelfDiag) selfDiags.get(i);
                // Places each entry at its signal number minus one, so signal numbers must run
                // from 1 up to the count without gaps. For example, entries with numbers 2 and 1
                // land in slots 1 and 0; with two entries, a number of 3 throws
                // ArrayIndexOutOfBoundsException, and a duplicate leaves one slot null.
                result[sd.getSignalNumber() - 1] = sd;
            }
            return (SelfDiag[]) result;
        } else
            return null;
    }

    public EntityData getEntiryData( final URINode uri ) {
        assert uri != null: "Missing mandatory URI argument";
        // Exact match on the map key; returns null if the URI is unknown.
        return this.entities.get( uri );
    }
    
    public EntityData getEntityData(final String entityDataId) {
        EntityData result = null;
        if (this.entities.size() > 0) {
            // Linear scan that returns the first child whose id equals the argument, or null;
            // which child comes first follows Hashtable order.
            for (EntityData data: getEntityDataArray()) {
                if (data.getId().equals(entityDataId))
                    return data;
            }
        }
        return result;
    }

    @Override
    public void addHeadData(final HeadData hdata) throws DataException {
        // The head is registered as an ordinary child (parent, diagnostics) before the superclass
        // handles it as a head.
        this.addEntityData(hdata);
        super.addHeadData(hdata);
    }

    public void removeData( final EntityData entityData ) {
        if ( entityData == null ) return;
        assert entityData.getURI() != null: "removeProbingData - The probing data URI can not be null";
        this.entities.remove( entityData.getURI() );
        this.entityArray = null; // make sure the EntityData[] gets in synch
    }

    public EntityData[] getEntityDataArray() {
        if ( this.entityArray == null ) {
            // The order of the array follows Hashtable iteration, which is not the order of
            // insertion.
            this.entityArray = this.entities.values().toArray( new EntityData[ this.entities.values().size() ] );
        }
        return this.entityArray;
    }
    
    @Override
    public Status[] getDetectedStatuses() {
        if (this.detecteds == null) {
            List statuses = new FastList();
            Status[] hstatuses = null;
            Status[] cstatuses = null;
            
            if (hstatuses != null)
                for (Status s: hstatuses)
                    statuses.add(s);
            // Gathers statuses from each probing child and from each probing sub-entity one level
            // below it; null arrays are skipped.
            for (EntityData ed: getEntityDataArray()) {
                if (ed.isProbingData()) {
                    cstatuses = ((ProbingData)ed).getDetectedStatuses();
                    if (cstatuses != null)
                        for (Status status: cstatuses)
                            statuses.add(status);
                }
                
                EntityData[] subdata = ed.getSubEntityDataArray();
                if (subdata != null)
                    for (EntityData s: subdata) {
                        if (s.isProbingData()) {
                            cstatuses = ((ProbingData)s).getDetectedStatuses();
                            if (cstatuses != null)
                                for (Status status: cstatuses)
                                statuses.add(status);
                        }
                    }
            }
            this.detecteds = (Status[]) statuses.toArray(new Status[statuses.size()]);
        }
        return this.detecteds;
    }

    public Audio getAudio(final int signalNumber) {
        return (Audio) getEntity(signalNumber, DataClassEnum.AUDIO);
    }

    public Audio[] getAudios() {
        final EntityData[] entities = this.getEntityDataArray();
        final List result = new ArrayList();
        for (final EntityData e : entities) {
            // Filters by data class only; returns an empty array, not null, when there is no audio
            // child.
            if(e.getDataClassEnum().equals(DataClassEnum.AUDIO)) {
                result.add(e);
            }
        }
        return (Audio[]) result.toArray(new Audio[result.size()]);
    }

    public Video[] getVideos() {
        final EntityData[] entities = this.getEntityDataArray();
        final List result = new ArrayList();
        for (final EntityData e : entities) {
            if(e.getDataClassEnum().equals(DataClassEnum.VIDEO)) {
                result.add(e);
            }
        }
        return (Video[]) result.toArray(new Video[result.size()]);
    }

    public Video getVideo(final int signalNumber) {
        return (Video) getEntity(signalNumber, DataClassEnum.VIDEO);
    }

    public Entity getEntity(final int signalNumber, final DataClassEnum klass) {
        Entity result = null;
        final EntityData[] entities = this.getEntityDataArray();
        if (entities != null) {
            for (final EntityData e : entities) {
                // Returns the first child matching both class and signal number, or null when none
                // matches.
                if (e.getDataClassEnum().equals(klass) && e.getSignalNumber() == signalNumber) {
                    return e;
                }
            }
        }
        return result;
    }
    
    
    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setSlotIds( final String id, final ProbingPrimitiveProperty slotIdProperty ) {
        setSlotId(id);
        // The property value is converted to an int and boxed as the hard slot id; the property
        // and its value must not be null.
        setHardSlotId( new Integer(slotIdProperty.getValue().intValue()) );
    }
}
