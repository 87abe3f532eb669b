/*
 * Returns user data for a system URI, optionally with a data class, or a default for a data class.
 * It also binds and unbinds listeners; binding takes a data class and unbinding does not. Every
 * method can throw DataFactoryException.
 */
package com.briberia.monako.data.spi;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DataListener;
import com.briberia.monako.data.UserData;

public interface UserDataFactory {
    
    UserData getUserData(URINode systemURI) throws DataFactoryException;
    
    UserData getUserData(URINode systemURI, DataClassEnum dataClass) throws DataFactoryException;
    
    UserData getDefaultUserData(DataClassEnum dataClass) throws DataFactoryException;

    void bindUserDataListener(URINode systemURI, DataListener dataListener, DataClassEnum dataClassEnum) throws DataFactoryException;

    void unBindUserDataListener(URINode systemURI, DataListener dataListener) throws DataFactoryException;

}
