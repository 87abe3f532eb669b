package com.briberia.monako.sam.util;

import com.briberia.commons.lang.NativeInfo;
import com.briberia.monako.sam.Equipment;
import com.briberia.monako.sam.Frame;
import com.briberia.monako.sam.Slot;
import com.briberia.monako.sam.spi.SystemAbstractModelManager;

/**
 * Facts about a frame model of the catalog.
 */
public class FrameInfo {

    private final Equipment equipment;

    public FrameInfo(Equipment equipment) {
        this.equipment = equipment;
    }

    /**
     * The frame model of the equipment in use (the model id of {@link NativeInfo#getFrameModelId()}).
     *
     * @throws IllegalStateException when the catalog has no such frame model
     */
    public static FrameInfo getDefaultInstance() {
        // The manager caches the catalog, but each call builds a new FrameInfo.
        String modelId = NativeInfo.getFrameModelId();
        Equipment equipment = SystemAbstractModelManager.getInstance().retrieveFrameEquipment(modelId);
        if (equipment == null) {
            throw new IllegalStateException("Unknown frame model " + modelId);
        }
        return new FrameInfo(equipment);
    }

    /** The slot of the master (first) frame with the given logical id, or null. */
    public Slot getMasterslot(int logicalId) {
        // The cluster must have at least one frame; the first one is taken as master.
        Frame master = equipment.getCluster().getFrames().get(0);
        for (Slot slot : master.getSlots()) {
            // Matches the logical id, not the hard id or number; the first match wins.
            if (slot.getLogicalId() == logicalId) {
                return slot;
            }
        }
        return null;
    }
}
