package com.briberia.monako.data;

import com.briberia.monako.data.entity.EntityPropertyData;

/**
 * <p>Title: Calibration</p>
 *
 * <p>Description: Basically represents the <b>calibration</b> data, with a possible control over it
 * (i.e. the ability to enable/disable the calibration).
 *
 *
 */
public interface Calibration extends EntityPropertyData {

    /**
     * Identifier for the calibration property.
     */
    public static final String IDENTIFIER = "calibration";
    
    /**
     * Tells whether calibration can be switched on and off with enable and disable.
     */
    public abstract boolean isControl();

    /**
     * Current calibration state.
     */
    public abstract boolean isCalibration();

    public abstract void enable();

    public abstract void disable();

    /**
     * Returns an Integer, so the slot id may be absent.
     */
    public Integer getHardSlotId();
}
