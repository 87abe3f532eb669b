/*
 * Device data bean that adds a model id, an optional DeviceModelBean and a Properties collection
 * to the AbstractBean fields; DeviceBeanXmlConverter writes it under the "device" element.
 */
package com.briberia.monako.data.bean.device;

import com.briberia.monako.data.bean.AbstractBean;
import com.briberia.monako.data.bean.equipmentlayout.DeviceModelBean;

public class DeviceBean extends AbstractBean
{
    public static final String TAG = "device"; 
    
    private String modelId;

    private DeviceModelBean deviceModel;

    /**
     * Starts as an empty collection, so getProperties returns non-null until setProperties is
     * passed null.
     */
    private Properties properties = new Properties();
    
    public String getModelId()
    {
        return this.modelId;
    }

    public void setModelId(String deviceId)
    {
        this.modelId = deviceId;
    }

    public DeviceModelBean getDeviceModel()
    {
        return deviceModel;
    }

    public void setDeviceModel(DeviceModelBean equipmentModel)
    {
        this.deviceModel = equipmentModel;
    }

    public Properties getProperties()
    {
        return properties;
    }

    public void setProperties(Properties properties)
    {
        this.properties = properties;
    }
    
}
