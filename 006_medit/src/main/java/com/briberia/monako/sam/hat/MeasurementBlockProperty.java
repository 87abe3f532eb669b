package com.briberia.monako.sam.hat;

import com.briberia.monako.sam.Property;

/**
 * The block of a measured value.
 */
public class MeasurementBlockProperty extends BlockProperty {

    public MeasurementBlockProperty(BlockObject parent, Property property) {
        super(parent, property);
    }

    @Override
    public void visit(HATVisitor visitor) {
        // Calls the MeasurementBlockProperty overload of the visitor.
        visitor.accept(this);
    }
}
