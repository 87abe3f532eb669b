package com.briberia.monako.sam.hat;

import com.briberia.monako.sam.Property;

/**
 * The block of the brightness, contrast and gamma control of a head
 * (SET_HEAD_BRIGHTNESS_CONTRAST_GAMMA).
 */
public class HeadBrightnessContrastGammaProp extends ControlBlockProperty {

    public HeadBrightnessContrastGammaProp(BlockObject parent, Property property) {
        super(parent, property);
    }

    @Override
    public void visit(HATVisitor visitor) {
        // Calls the HeadBrightnessContrastGammaProp overload of the visitor.
        visitor.accept(this);
    }
}
