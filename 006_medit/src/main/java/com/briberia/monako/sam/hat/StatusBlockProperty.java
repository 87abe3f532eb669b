package com.briberia.monako.sam.hat;

import com.briberia.monako.sam.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * The block of a status, with the blocks of the calibrations that set how it is computed.
 */
public class StatusBlockProperty extends BlockProperty {

    public StatusBlockProperty(BlockObject parent, Property property) {
        super(parent, property);
    }

    public CalibrationBlockProperty[] getCalibrationBlockProperties() {
        List<CalibrationBlockProperty> calibrations = new ArrayList<CalibrationBlockProperty>();
        // Keeps only the calibration blocks among the property blocks, in their order; none gives
        // an empty array.
        for (BlockProperty block : getPropertyBlocks()) {
            if (block instanceof CalibrationBlockProperty) {
                calibrations.add((CalibrationBlockProperty) block);
            }
        }
        return calibrations.toArray(new CalibrationBlockProperty[calibrations.size()]);
    }

    @Override
    public void visit(HATVisitor visitor) {
        visitor.accept(this);
    }
}
