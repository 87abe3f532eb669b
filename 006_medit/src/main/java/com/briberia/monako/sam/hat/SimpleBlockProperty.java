package com.briberia.monako.sam.hat;

import com.briberia.monako.sam.Property;

/**
 * A property block with no special use: a plain value.
 */
public class SimpleBlockProperty extends BlockProperty {

    public SimpleBlockProperty(BlockObject parent, Property property) {
        super(parent, property);
    }

    @Override
    public void visit(HATVisitor visitor) {
        // Calls the SimpleBlockProperty overload of the visitor.
        visitor.accept(this);
    }
}
