package com.briberia.monako.dao;

import com.briberia.commons.lang.ServiceException;
import com.briberia.commons.lang.Serviceable;

import java.net.URL;
import java.net.URLConnection;

/**
 * Registers the dao URL stream handler factory and content handler factory
 * when started.
 */
public class DaoInitializationService implements Serviceable {

	/**
	 * The JVM accepts each of these factories only once. A second start throws java.lang.Error.
	 */
	public void start(String[] args) throws ServiceException {
		URL.setURLStreamHandlerFactory(new DaoURLStreamHandlerFactory());
		URLConnection.setContentHandlerFactory(new DaoURLContentHandlerFactory());
	}

	public void reload(String[] args) throws ServiceException {
	}

	public void stop() {
	}
}
