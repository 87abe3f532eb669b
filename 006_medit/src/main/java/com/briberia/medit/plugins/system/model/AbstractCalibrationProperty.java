package com.briberia.medit.plugins.system.model;

import com.briberia.monako.sam.Property;

/**
 * Base for calibration entries; each wraps a single Property fixed at construction and never
 * replaced afterwards.
 */
public abstract class AbstractCalibrationProperty {
    /**
     * Property whose value will be take
     */
    private final Property property;

    public AbstractCalibrationProperty(Property property) {
        super();
        this.property = property;
    }

    /**
     * @return the property
     */
    public Property getProperty() {
        return property;
    }

}
