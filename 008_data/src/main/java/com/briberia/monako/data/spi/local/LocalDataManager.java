/*
 * Holds the system root URI and a data factory given at construction and returns both unchanged;
 * it takes its URI encoder from the factory on each call rather than storing one.
 */
package com.briberia.monako.data.spi.local;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.spi.DataFactory;
import com.briberia.monako.data.spi.DataManager;
import com.briberia.monako.data.spi.URIEncoder;

public class LocalDataManager implements DataManager {

	private final URINode systemURI;
	private final DataFactory dataFactory;

	public LocalDataManager(URINode systemURI, DataFactory dataFactory) {
		this.systemURI = systemURI;
		this.dataFactory = dataFactory;
	}

	public DataFactory getDataFactory() {
		return dataFactory;
	}

	public URINode getSystemURI() {
		return systemURI;
	}

	public URIEncoder getURIEncoder() {
		return dataFactory.getURIEncoder();
	}
}
