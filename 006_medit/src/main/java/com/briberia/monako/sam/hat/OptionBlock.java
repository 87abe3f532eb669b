package com.briberia.monako.sam.hat;

import com.briberia.monako.sam.Property;

/**
 * The block of an option of a card (a feature that can be turned on).
 */
public class OptionBlock extends BlockProperty {

    public OptionBlock(BlockObject parent, Property property) {
        super(parent, property);
    }

    @Override
    public void visit(HATVisitor visitor) {
        // Calls the OptionBlock overload of the visitor.
        visitor.accept(this);
    }
}
