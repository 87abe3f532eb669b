/*
 * Device data of class DEVICE that forwards its arguments to AbstractDeviceData, passing null in
 * the slot after vMaj.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.DeviceType;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

public final class DeviceDataImpl extends AbstractDeviceData {

    public DeviceDataImpl(URINode node, final String nm, final String vMaj, final Writer writer, final DataRegistry registry,
            final String vMin, final DeviceModel deviceModel) {

        super(node, DataClassEnum.DEVICE, nm, vMaj, null,
                writer, registry, vMin, deviceModel);
    }
    
    /**
     * Returns the same type whatever deviceModel was passed in.
     */
    public DeviceType getDeviceType() {
        return DeviceType.DEVICE;
    }
}
