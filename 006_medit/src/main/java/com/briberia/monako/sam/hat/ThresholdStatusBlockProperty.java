package com.briberia.monako.sam.hat;

import com.briberia.monako.sam.CalibrationProperty;
import com.briberia.monako.sam.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * The block of a threshold status. Its threshold is a calibration of its own, handed apart from
 * the other calibrations of the status.
 */
public class ThresholdStatusBlockProperty extends StatusBlockProperty {

    public ThresholdStatusBlockProperty(BlockObject parent, Property property) {
        super(parent, property);
    }

    /** The calibration of the threshold (the calibration whose threshold is this status), or null. */
    public CalibrationBlockProperty getCalibrationBlockProperty() {
        // super is needed here: the override below leaves out the threshold itself.
        for (CalibrationBlockProperty calibration : super.getCalibrationBlockProperties()) {
            if (isThreshold(calibration)) {
                return calibration;
            }
        }
        return null;
    }

    /** The calibrations of the status other than its threshold. */
    @Override
    public CalibrationBlockProperty[] getCalibrationBlockProperties() {
        List<CalibrationBlockProperty> others = new ArrayList<CalibrationBlockProperty>();
        // super gives every calibration of the status; the threshold is then dropped from it.
        for (CalibrationBlockProperty calibration : super.getCalibrationBlockProperties()) {
            if (!isThreshold(calibration)) {
                others.add(calibration);
            }
        }
        return others.toArray(new CalibrationBlockProperty[others.size()]);
    }

    private boolean isThreshold(CalibrationBlockProperty calibration) {
        // Identity, not equals: the threshold must be this very Property object. Every calibration
        // block must hold a CalibrationProperty, or the cast throws.
        return ((CalibrationProperty) calibration.getProperty()).getThreshold() == getProperty();
    }

    @Override
    public void visit(HATVisitor visitor) {
        visitor.accept(this);
    }
}
