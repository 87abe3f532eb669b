package com.briberia.monako.sam.catalog;

import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.DeviceType;
import com.briberia.monako.sam.Equipment;

/**
 * A catalog entry for a frame model.
 */
public class FrameEntry extends Entry {

    public FrameEntry(Equipment equipment, DeviceModel deviceModel) {
        super(equipment, deviceModel, DeviceType.FRAME);
    }

    /**
     * The cast holds because the constructor only takes an Equipment.
     */
    public Equipment getEquipment() {
        return (Equipment) getModel();
    }
}
