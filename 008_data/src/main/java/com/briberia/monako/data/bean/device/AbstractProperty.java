package com.briberia.monako.data.bean.device;

/**
 * Base of the device properties: the fields of Property; tag() is left to the subclass.
 */
public abstract class AbstractProperty implements Property
{
    private String uid;
    private String modelId;
    private String type;
    private String value;

    public String getUID()
    {
        return uid;
    }

    public void setUID(String uid)
    {
        this.uid = uid;
    }

    public String getModelId()
    {
        return modelId;
    }

    public void setModelId(String modelId)
    {
        this.modelId = modelId;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public boolean equals(Object obj)
    {
        // Compares printed forms, so any Property whose toString matches counts as equal, whatever
        // its class. tag() is part of that print, so properties with different tags never match.
        return (obj instanceof Property) && toString().equals(obj.toString());
    }

    public int hashCode()
    {
        // Hashes the same string equals compares, so the two stay consistent.
        return toString().hashCode();
    }

    public String toString()
    {
        // tag() is called on every toString, equals and hashCode.
        return tag() + "[UID=" + uid + ", modelId=" + modelId + ", type=" + type + ", value=" + value + "]";
    }
}
