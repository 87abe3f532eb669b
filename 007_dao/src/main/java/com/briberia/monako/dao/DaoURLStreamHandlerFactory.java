package com.briberia.monako.dao;

import com.briberia.monako.dao.url.protocol.miranda.data.access.Handler;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Provides a stream handler for the <code>miranda.data.access</code>
 * protocol. It is registered by <code>DaoInitializationService</code>.
 */
public class DaoURLStreamHandlerFactory implements URLStreamHandlerFactory {
	public DaoURLStreamHandlerFactory() {
	}

  	public URLStreamHandler createURLStreamHandler(String protocol) {
		URLStreamHandler stream = null;
        	// Any other protocol returns null, which lets the JVM use its default handlers.
        	if ("miranda.data.access".equals(protocol)) {
			stream = new Handler();
		}
		return (stream);
	}
}
