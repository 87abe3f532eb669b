package com.briberia.monako.sam.hat;

import com.briberia.monako.sam.Property;

/**
 * The block of a cross point control (SET_XPOINT).
 */
public class XPointControlProp extends ControlBlockProperty {

    public XPointControlProp(BlockObject parent, Property property) {
        super(parent, property);
    }

    @Override
    public void visit(HATVisitor visitor) {
        // Calls the XPointControlProp overload of the visitor.
        visitor.accept(this);
    }
}
