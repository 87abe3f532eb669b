package com.briberia.monako.dao;

import com.briberia.monako.dao.url.content.application.x_miranda_monako_bean;

import java.net.ContentHandler;
import java.net.ContentHandlerFactory;

/**
 * Returns the shared content handler for the
 * <code>application/x-miranda-monako-bean</code> mime-type, and null for
 * any other mime-type.
 */
public class DaoURLContentHandlerFactory implements ContentHandlerFactory {
	/**
	 * One handler instance is shared by every request.
	 */
	private static final ContentHandler instance = 
		new x_miranda_monako_bean();

	public DaoURLContentHandlerFactory() {
	}

	public ContentHandler createContentHandler(String mimetype) {
		// A prefix match, so a mime type with parameters, such as a charset, still gets the
		// handler. A null mimetype throws NullPointerException.
		if (mimetype.startsWith("application/x-miranda-monako-bean")) {
			return (instance);
		}
		return (null);
	}
}
