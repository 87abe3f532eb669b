package com.briberia.monako.data;

import com.briberia.monako.data.exception.OutOfRangeException;

/**
 * <p>The card update state which holds the last status sequence of the update
 * process.</p>
 *
 *
 */
public interface CardUpdateState extends Probing {

    public static final String IDENTIFIER = "cardUpdateState";

    public static final String TAG = "CardUpdateState";

    public static final String FIRST_STATUS_TAG = "firstUpdateStatus";

    public static final String SECOND_STATUS_TAG = "secondUpdateStatus";

    /**
     * Lists the two status tags in index order: the first status at 0, the second at 1.
     */
    public static final String[] NORMALIZED_PROPS = new String[] { FIRST_STATUS_TAG, SECOND_STATUS_TAG };

    public static final int FIRST_STATUS_INDEX = 0;

    public static final int SECOND_STATUS_INDEX = 1;

    /**
     * Valid indexes for getStatus are 0 to MAX_STATUSES - 1.
     */
    public static final int MAX_STATUSES = 2;

    /**
     * Status value of a card before its update process starts.
     */
    public static final short INITIAL_STATE = 0;

    public int getSlotNumber();
    
    /**
     * Returns an Integer, so the slot id may be absent.
     */
    public Integer getHardSlotId();

    public DeviceModel getDeviceModel();

    public short getFirstUpdateStatus();

    public short getSecondUpdateStatus();

    /**
     * Throws OutOfRangeException for an index outside the status range.
     */
    public short getStatus(int index) throws OutOfRangeException;

    public short[] getStatuses();
    
    /**
     * Number of statuses held, up to MAX_STATUSES.
     */
    public int getStatusCount();

}
