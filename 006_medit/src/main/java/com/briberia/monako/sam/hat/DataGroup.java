package com.briberia.monako.sam.hat;

import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.sam.Calibration;
import com.briberia.monako.sam.Device;

import java.util.List;

/**
 * The data a block acquires: its data class and, for a device, its calibrations.
 */
public class DataGroup {

    private final BlockObject block;

    /**
     * Built by blocks such as DeviceBlock; every getter reads the block's model when it is called.
     */
    DataGroup(BlockObject block) {
        this.block = block;
    }

    /** The name of the data: that of the block's model. */
    public String getName() {
        return block.getModel().getName();
    }

    public DataClassEnum getDataType() {
        return block.getModel().getDataType();
    }

    public Calibration[] getCalibrationArray() {
        // A block whose model is not a Device has no calibrations: an empty array, never null.
        if (!(block.getModel() instanceof Device)) {
            return new Calibration[0];
        }
        List<Calibration> calibrations = ((Device) block.getModel()).getCalibrations();
        return calibrations.toArray(new Calibration[calibrations.size()]);
    }
}
