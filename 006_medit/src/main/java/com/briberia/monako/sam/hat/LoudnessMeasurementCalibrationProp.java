package com.briberia.monako.sam.hat;

import com.briberia.monako.sam.Property;

/**
 * The block of the loudness measurement control of a probe
 * (SET_LOUDNESS_MEASUREMENT_CALIBRATION).
 */
public class LoudnessMeasurementCalibrationProp extends ControlBlockProperty {

    public LoudnessMeasurementCalibrationProp(BlockObject parent, Property property) {
        super(parent, property);
    }

    @Override
    public void visit(HATVisitor visitor) {
        // Calls the LoudnessMeasurementCalibrationProp overload of the visitor.
        visitor.accept(this);
    }
}
