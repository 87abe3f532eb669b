package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.DeviceType;
import com.briberia.monako.data.Head;
import com.briberia.monako.data.Option;
import com.briberia.monako.data.entity.HeadData;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

/**
 * Head entity that has no model, heads, versions or options of its own; the mutators ignore their
 * input.
 */
public class HeadDataImpl extends AbstractDeviceData implements HeadData {

    /**
     * Empty list shared by all instances: heads declare no normalized properties.
     */
    private static final String[] NORMALIZED_PROPS = new String[0];

    /**
     * @param node The mandatory parent node URI
     * @param id The mandatory id which must be unique
     * @param label An optional string label formatted for humans
     * @param writer The mandatory inner writer instance
     * @param registry The optional global database
     * @param description A human string description or <code>null</code> if missing
     * @param parent The device model
     */
    public HeadDataImpl(URINode node, String id, String label, Writer writer, DataRegistry registry, String description, DeviceModel parent) {
        super(node, DataClassEnum.HEAD, id, label, NORMALIZED_PROPS, writer, registry, description, parent);
    }

    public DeviceModel getDeviceModel() {
        // Always null, even after setDeviceModel, since that setter ignores its argument.
        return null;
    }

    public DeviceType getDeviceType() {
        return DeviceType.HEAD;
    }

    public Head[] getHeads() {
        return EMPTY_HEADS;
    }

    public HeadData[] getHeadsData() {
        return EMPTY_HEADS_DATA;
    }

    public int getMajorVersion() {
        return 0;
    }

    public int getMinorVersion() {
        return 0;
    }

    public Option[] getOptionsArray() {
        // Returns null rather than an empty array, so callers must check for null.
        return null;
    }

    public String getVersionnedName() {
        return null;
    }

    public void addHead(Head head) throws DataException {
    }

    public void addOption(Option option) {
    }

    public void setDeviceModel(DeviceModel deviceModel) {
    }
}
