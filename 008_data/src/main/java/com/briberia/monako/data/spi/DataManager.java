/*
 * Per-system entry point exposing the system URI, its URI encoder and its data factory.
 */
package com.briberia.monako.data.spi;

import com.briberia.commons.util.URINode;

public interface DataManager {
	
    public URINode getSystemURI();
	
    public URIEncoder getURIEncoder();
    
    public DataFactory getDataFactory();
    
}
