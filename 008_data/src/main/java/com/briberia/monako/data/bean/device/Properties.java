package com.briberia.monako.data.bean.device;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * This class simplify the reading and editing of device properties.
 * While the properties of the bean are read from a XML file the properties are stored in a
 * list and not a map.
 */
public final class Properties
{
    /**
     * Insertion order is kept, and equals relies on that order.
     */
    private List properties = new ArrayList();
    
    public Properties()
    {
        super();
    }

    public List getProperties()
    {
        return this.properties;
    }
    
    /**
     * This is a linear search by UID. It returns null for a blank UID or when no property matches.
     */
    private Property getProperty(String uid)
    {
        Property property = null;

        if (StringUtils.isNotBlank(uid)) {
            int len = this.properties.size();
            for (int i = 0; i < len; i++) {
                Property p = (Property) this.properties.get(i);
                if (p.getUID().equals(uid)) {
                    property = p;
                    break;
                }
            }
        }
        
        return property;
    }
    
    /**
     * Add a property to the collection.<br/>
     * The prop's UID must not belong to the collection otherwise
     * an exception is thrown.
     * @param property The property to be added to the collection
     */
    public void addProperty(Property property)
    {
        if (property != null) {
            if (StringUtils.isBlank(property.getUID())) 
                throw new IllegalArgumentException("addProperty - Missing mandatory UID attribute in property argument");
            
            // The list can become null only through reflection or an unshown path, and it is
            // recreated here before use.
            if (this.properties == null)
                this.properties = new ArrayList();
            
            // UIDs are unique within the list, so a second property with the same UID is rejected.
            Property p = this.getProperty(property.getUID());
            if (p != null)
                throw new IllegalArgumentException("addProperty - A property with UID '" + p.getUID() + "' already exist in the list");
            
            this.properties.add(property);
        }
    }
    
    /**
     * Remove a property from the collection.<br/>
     * The prop's UID should belong to the collection otherwise nothing is removed.
     * @param property The property to be removed from the collection.
     */
    public void removeProperty(Property property)
    {
        // Removal matches by UID, not by object identity, so any property with the same UID
        // removes the stored one.
        if (property != null) {
            if (StringUtils.isBlank(property.getUID()))
                throw new IllegalArgumentException("removeProperty - Missing mandatory UID attribute in property argument");
                
            Property p = this.getProperty(property.getUID());
            if (p != null)
                    this.properties.remove(p);
        }
    }
    
    /**
     * Comparison is position by position on modelId, type and value, and UID is ignored. The same
     * properties in a different order are unequal, and a null field throws NullPointerException.
     * hashCode is not overridden.
     */
    public boolean equals(Object obj)
    {
        boolean equal = false;
        
        if (this == obj) {
            equal = true;
        } else if (obj instanceof Properties == false) {
            equal = false;
        } else {
            Properties p = (Properties) obj;
            
            if (p.properties.size() != this.properties.size()) {
                equal = false;
            } else {
                boolean ok = true;
                for (int i = 0; i < this.properties.size() && ok == true; i++) {
                    Property pi = (Property) this.properties.get(i);
                    Property pj = (Property) p.properties.get(i);
                    if (pi.getModelId().equals(pj.getModelId()) == false ||
                        pi.getType().equals(pj.getType()) == false ||
                        pi.getValue().equals(pj.getValue()) == false
                       )    ok = false;
                }
                equal = ok;
            }
        }
        
        return equal;
    }
}
