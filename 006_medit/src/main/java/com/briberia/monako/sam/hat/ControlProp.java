package com.briberia.monako.sam.hat;

import com.briberia.monako.sam.Property;

/**
 * The block of a control written with SET_DEVICE_REGISTER (or any command without its own block kind).
 */
public class ControlProp extends ControlBlockProperty {

    public ControlProp(BlockObject parent, Property property) {
        super(parent, property);
    }

    @Override
    public void visit(HATVisitor visitor) {
        // Controls with no block kind of their own all reach this overload.
        visitor.accept(this);
    }
}
