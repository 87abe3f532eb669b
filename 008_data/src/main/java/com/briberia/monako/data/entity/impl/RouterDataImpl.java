/*
 * Device data of class ROUTER that forwards its construction arguments and the device model to
 * AbstractDeviceData. It reports a fixed device type.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.DeviceType;
import com.briberia.monako.data.entity.RouterData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

/**
 * Represents a router data in the device
 *
 */
public class RouterDataImpl extends AbstractDeviceData implements RouterData 
{
	public RouterDataImpl(URINode uri, String id, String name, Writer writer,
            DataRegistry registry, String description, DeviceModel deviceModel) {
		super(uri, DataClassEnum.ROUTER, id, name, null, writer, registry, description, deviceModel);
	}
    
    /**
     * Always returns ROUTER, whatever device model was given at construction.
     */
    public DeviceType getDeviceType()
    {
        return DeviceType.ROUTER;
    }
}
