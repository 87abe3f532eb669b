package com.briberia.monako.sam;

/**
 * The model of a calibration of a third-party device: a setting kept in the device's bean, whose
 * initial value is a state index when the calibration has states.
 */
public class Calibration extends Property {

    /**
     * Adds nothing to Property; the type alone marks a device calibration.
     */
    public Calibration(String id, String name) {
        super(id, name);
    }
}
