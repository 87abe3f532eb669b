/*
 * Contract for a device property: a UID that Properties uses as its key, plus a model id, type,
 * value and XML tag.
 */
package com.briberia.monako.data.bean.device;

public interface Property
{
    public String getUID();
    public void setUID(String uid);

    public String getModelId();
    public void setModelId(String modelId);
    
    public String getType();
    public void setType(String type);
    
    public String getValue();
    public void setValue(String value);
    
    public String tag();
}
