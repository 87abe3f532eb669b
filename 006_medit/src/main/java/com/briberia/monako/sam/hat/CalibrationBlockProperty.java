package com.briberia.monako.sam.hat;

import com.briberia.monako.sam.Property;

/**
 * The block of a calibration: a setting the editor keeps for the card.
 */
public class CalibrationBlockProperty extends BlockProperty {

    public CalibrationBlockProperty(BlockObject parent, Property property) {
        super(parent, property);
    }

    @Override
    public void visit(HATVisitor visitor) {
        // Calls the CalibrationBlockProperty overload of the visitor.
        visitor.accept(this);
    }
}
