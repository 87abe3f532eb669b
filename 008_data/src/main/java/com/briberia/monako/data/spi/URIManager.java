/*
 * Non-instantiable holder for a shared EMPTY URI constant and for static access to the
 * LocalURIEncoder instance.
 */
package com.briberia.monako.data.spi;

import com.briberia.monako.data.spi.local.LocalURIEncoder;

import java.net.URI;

public abstract class URIManager {

    public final static URI EMPTY = URI.create("Empty");

    
    private URIManager() {

    }
    
    public static URIEncoder getURIEncoder() {
        return LocalURIEncoder.getInstance();
    }

}
