package com.briberia.monako.dsi.spi;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DataListener;

/**
 * The data service: hands the data named by a URI to the listeners bound to it.
 */
public interface DataServiceInterface {

    /**
     * Binds a listener to the data of a URI; the listener is given the data of the given class.
     */
    void bindListener(URINode uri, DataListener listener, DataClassEnum dataClass) throws DataServiceException;

    /**
     * Takes no data class; the URI and listener given at binding name what to unbind.
     */
    void unBindListener(URINode uri, DataListener listener) throws DataServiceException;
}
