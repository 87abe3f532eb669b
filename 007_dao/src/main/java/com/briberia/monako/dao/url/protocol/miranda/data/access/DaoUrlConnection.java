/*
 * Base connection for bean URLs: subclasses fill the shared stream in connect, and getInputStream
 * always connects before returning it.
 */
package com.briberia.monako.dao.url.protocol.miranda.data.access;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import sun.net.www.URLConnection;

public abstract class DaoUrlConnection extends URLConnection {

	protected InputStream is;
	
    public DaoUrlConnection(URL url) {
        super(url);
    }
    
    /* (non-Javadoc)
     * @see java.net.URLConnection#getInputStream
     */
    public InputStream getInputStream() throws IOException {
    	connect();
        return this.is;
    }

}
