package com.briberia.monako.data.entity;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.UserData;
import com.briberia.monako.data.bean.Bean;

/**
 * This abstract class allows an implementation to represent local data
 * objects.
 */
public abstract class AbstractUserData extends AbstractEntityData 
    implements UserData {
    
    //The entity path to the element.
    //Note: This is not an URI.
    private String[] path;

    /**
     * Creates a new AbstractUserData object.
     *
     * @param uri The URI associated with this object.
     * @param dataClass The classification of this object.
     * @param type The type of this object.
     * @param friendlyName The user-friendly name of this object.
     * @param path The entity path to the element.
     */
    public AbstractUserData(URINode uri,
				DataClassEnum dataClass,
                		String type, 
                		String friendlyName,
                		String[] path) {
        // User data has no description and no group.
        super(uri, dataClass, type, friendlyName, null, null);
        this.path = path;
    }
    
    /**
     * @return false since user data is never probing data
     */
    public final boolean isProbingData() {
        // The method is final, so user data is never treated as probing data by the probing code
        // paths.
        return false;
    }

    public abstract void setBean(Bean bean);
    
    /**
     * This returns the internal array itself, not a copy.
     */
    public String[] getPath() {
        return path;
    }
}
