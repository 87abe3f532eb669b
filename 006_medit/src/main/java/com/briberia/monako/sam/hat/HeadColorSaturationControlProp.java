package com.briberia.monako.sam.hat;

import com.briberia.monako.sam.Property;

/**
 * The block of the color saturation control of a head (SET_HEAD_COLOR_SATURATION).
 */
public class HeadColorSaturationControlProp extends ControlBlockProperty {

    public HeadColorSaturationControlProp(BlockObject parent, Property property) {
        super(parent, property);
    }

    @Override
    public void visit(HATVisitor visitor) {
        // Calls the HeadColorSaturationControlProp overload of the visitor.
        visitor.accept(this);
    }
}
