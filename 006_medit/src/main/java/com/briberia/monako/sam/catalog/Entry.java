package com.briberia.monako.sam.catalog;

import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.DeviceType;
import com.briberia.monako.sam.Model;

/**
 * An entry of the catalog: a model (frame, card, device or router) that can be added to the system.
 */
public class Entry {

    private final Model model;
    private final DeviceModel deviceModel;
    private final DeviceType deviceType;

    /**
     * The model must not be null: id, name, description and visibility are read from it on every
     * call.
     */
    public Entry(Model model, DeviceModel deviceModel, DeviceType deviceType) {
        this.model = model;
        this.deviceModel = deviceModel;
        this.deviceType = deviceType;
    }

    /**
     * Delegates, so renaming the model renames the entry.
     */
    public String getId() {
        return model.getId();
    }

    public String getName() {
        return model.getName();
    }

    public String getDescription() {
        return model.getDescription();
    }

    public boolean isVisible() {
        return model.isVisible();
    }

    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    /** The model the entry describes: an Equipment for a frame, a Device (or Card) otherwise. */
    public Model getModel() {
        return model;
    }
}
