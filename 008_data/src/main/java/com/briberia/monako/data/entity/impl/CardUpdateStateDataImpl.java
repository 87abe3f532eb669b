/*
 * Tracks two short update statuses for a card, along with its device model, slot number and hard
 * slot id. setStatus writes a status only when the value differs and then flags a change; a bad
 * index becomes an OutOfRangeException. The named first and second setters turn that exception
 * into IllegalStateException, because their indexes are fixed. The device model and slot fields
 * are plain values that flag no change.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.CardUpdateStateData;
import com.briberia.monako.data.exception.OutOfRangeException;
import com.briberia.monako.data.spi.DataRegistry;

import java.util.Arrays;

public final class CardUpdateStateDataImpl extends AbstractProbingData implements CardUpdateStateData {

    /**
     * Fixed at two entries: index 0 is the first update status and index 1 the second.
     */
    private short statuses[] = new short[2];
    private DeviceModel deviceModel;
    private int slotNumber;
    private Integer hardSlotId;

    public CardUpdateStateDataImpl( final URINode uri, final String id, final String name, final DataRegistry dregistry, final String parentId ) {
        super( uri, DataClassEnum.CARD_UPDATE_STATE, id, name, NORMALIZED_PROPS, null, dregistry, parentId );
        Arrays.fill( this.statuses, (short) 0 );
    }

    public short getFirstUpdateStatus() {
        return this.statuses[0];
    }

    public short getSecondUpdateStatus() {
        return this.statuses[1];
    }

    public void setFirstUpdateStatus( final short value ) {
        try {
            setStatus( 0, value );
        } catch (OutOfRangeException oorex) {
            throw new IllegalStateException( "setSecondUpdateStatus - caught an index of of range but this is a programming error" );
        }
    }

    public void setSecondUpdateStatus( final short value ) {
        try {
            setStatus( 1, value );
        } catch (OutOfRangeException oorex) {
            throw new IllegalStateException( "setSecondUpdateStatus - caught an index of of range but this is a programming error" );
        }
    }

    public void setStatus( final int i, final short value ) throws OutOfRangeException {
        try {
            // For example, setStatus(1, 5) while statuses[1] is already 5 changes nothing and
            // flags nothing, and setStatus(2, 5) throws OutOfRangeException.
            if (value != this.statuses[i]) {
                this.statuses[i] = value;
                setChanged();
            }
        } catch (ArrayIndexOutOfBoundsException aioob) {
            throw new OutOfRangeException( "Illegal index value " + i );
        }
    }

    public short getStatus( final int i ) {
        // Unlike setStatus, an index outside 0..1 here throws ArrayIndexOutOfBoundsException
        // directly.
        return this.statuses[i];
    }

    public short[] getStatuses() {
        // Returns the internal array itself, so writes through it skip setChanged.
        return this.statuses;
    }

    public void setStatuses( final short[] statuses ) throws OutOfRangeException {
        assert statuses != null: "The supplied statuses can not be a null array";
        assert statuses.length == this.statuses.length: "The supplied status array is not of the expected size " + this.statuses.length;
        for ( int i = 0; i < this.statuses.length; i++ ) {
            // statuses[i] is read before setStatus runs, so with assertions off a shorter array
            // throws ArrayIndexOutOfBoundsException after earlier entries are already set; extra
            // entries are ignored.
            setStatus( i, statuses[i] );
        }
    }

    public int getStatusCount() {
        return this.statuses.length;
    }

    public DeviceModel getDeviceModel() {
        return this.deviceModel;
    }

    public void setDeviceModel( final DeviceModel deviceModel ) {
        this.deviceModel = deviceModel;
    }

    @Override
    public String toString() {
        return CardUpdateStateDataImpl.class.getName() + "[" + getURI() + " first=" + getFirstUpdateStatus() + ", second=" + getSecondUpdateStatus() + "]";
    }

    public void setHardSlotId( final String hardSlotId ) {
        // A non-numeric string throws NumberFormatException from the Integer constructor.
        setHardSlotId( new Integer(hardSlotId) );
    }

    public void setHardSlotId( final Integer hardSlotId ) {
        this.hardSlotId = hardSlotId;
    }

    @Override
    public Integer getHardSlotId() {
        return this.hardSlotId;
    }

    public int getSlotNumber() {
        return this.slotNumber;
    }

    public void setSlotNumber( final int slotNumber ) {
        this.slotNumber = slotNumber;
    }

}
