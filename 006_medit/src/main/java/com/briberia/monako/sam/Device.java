package com.briberia.monako.sam;

import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.DeviceType;

import java.util.List;

/**
 * The model of a device: a card of a frame, or a third-party device or router connected to the
 * system. It contains heads, entities, ports, properties and device calibrations.
 */
public class Device extends Model {

    private final DeviceModel deviceModel;
    private final DeviceType deviceType;

    /**
     * Model and type are fixed for the device's life; Card always passes DeviceType.CARD.
     */
    public Device(String id, String name, DeviceModel deviceModel, DeviceType deviceType) {
        super(id, name);
        this.deviceModel = deviceModel;
        this.deviceType = deviceType;
    }

    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    /**
     * CalibrationProperty extends Property, not Calibration, so it is not among these.
     */
    public List<Calibration> getCalibrations() {
        return getChildren(Calibration.class);
    }
}
