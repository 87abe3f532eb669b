/*
 * Stores user data by URI key with put, get and remove. Only findData, which takes a default id
 * and a data class, declares DataFactoryException.
 */
package com.briberia.monako.data.spi;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.UserData;

public interface UserDataRegistry {
    
    UserData getUserData(URINode userDataURI);
    
    UserData findData(URINode defaultId, DataClassEnum dataClass) throws DataFactoryException;
    
    void putUserData(UserData userData);

    void removeUserData(URINode key);
}
