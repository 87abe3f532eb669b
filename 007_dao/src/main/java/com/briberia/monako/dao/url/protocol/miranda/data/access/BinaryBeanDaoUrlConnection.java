/*
 * Serves the binary payload of a binary bean through a URL connection. connect decodes the type
 * and uuid, refuses URLs with a host, clears the DAO cache, loads the bean, records its
 * last-modified time and friendly name, and wraps its byte array in a stream. Headers are then
 * added once, with the content type guessed from the friendly name or, failing that, from the
 * stream.
 */
package com.briberia.monako.dao.url.protocol.miranda.data.access;

import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BinaryBean;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BinaryBeanDaoUrlConnection extends DaoUrlConnection {

    private static final Log log = LogFactory.getLog(BinaryBeanDaoUrlConnection.class);

	private boolean initializedHeaders = false;
	
    private BeanClassEnum binaryType;
    
	/**
	 * Kept only for guessing the content type from its file extension.
	 */
	private String friendlyName;
	
    private long lastModified = 0L;

	private static final String CONTENT_LENGTH = "content-length";
	
	private static final String CONTENT_TYPE = "content-type";

    public BinaryBeanDaoUrlConnection(URL url) {
        super(url);
    }

    /* (non-Javadoc)
     * @see java.net.URLConnection#connect()
     */
    public void connect() throws IOException {
        // Runs once per connection; the connected flag is set only after everything below
        // succeeds, so a failed connect can be retried.
        if (!this.connected) {
            try {  
				this.binaryType = DaoUrlEncoder.getInstance().decodeBeanType(this.getURL());
			    BeanClassEnum binaryType = this.binaryType;
			    if (binaryType == null) {
				    throw new MalformedURLException("The url does not belong to a valid BinaryBean resource.");
				}
			    
				if (!StringUtils.isEmpty(this.getURL().getHost())) {
					throw new IOException("connect on remote url(host='"+this.getURL().getHost()+"') is not supported");
				}
				BeanDAO beanDAO = DAOManager.getFactory().getBeanDAO(binaryType);
				String uuid = DaoUrlEncoder.getInstance().decodeUuid(this.getURL());
			    if (log.isDebugEnabled()) { 
			    	log.debug("Reading composite "+uuid);
			    }

                try {
                    // Any failure while clearing the cache is swallowed so the read still
                    // proceeds.
                    beanDAO.clearDAOCache();
                } catch (Exception ignore) {}
                
                // The whole payload is loaded into memory, and its byte array backs the returned
                // stream.
                BinaryBean binary = (BinaryBean) beanDAO.retrieve(uuid);
                
                lastModified = beanDAO.getLastModified(uuid);
                
	    		this.friendlyName = binary.getFriendlyName();
				byte[] binaryData = binary.getBinary().getBinaryData(); 
			    this.is = new ByteArrayInputStream(binaryData);
				initializeHeaders();
            } catch (DAOException e) {
            	IOException ioe = new IOException("A problem occured while retrieving the BeanDAO.");
	        	ioe.initCause(e);
	        	throw ioe;
			} catch (DAOManagerException e) {
	        	IOException ioe = new IOException("Cannot get the DAOManager.");
	        	ioe.initCause(e);
	        	throw ioe;
			} catch (NotFoundException e) {
				IOException ioe = new FileNotFoundException("the BinaryBean resource doesn't exists.");
	        	ioe.initCause(e);
	        	throw ioe;
			}
            this.connected = true;
        }
    }

    private void initializeHeaders() {
    	if (this.initializedHeaders || this.is == null) {
    		return;
    	}
    	int length = -1;
    	try {
    		// Nothing has been read yet, so available() on the byte array stream gives the full
    		// payload length; it stays -1 only if the call throws.
    		length = this.is.available();
    	} catch (IOException e) {	
    	}
    	// The name is checked first; for example a name ending in ".png" maps to "image/png". Only
    	// if that gives a blank result are the leading bytes of the stream sniffed, which the byte
    	// array stream supports by mark and reset.
    	String contentType =  guessContentTypeFromName(this.friendlyName);
    	if(StringUtils.isBlank(contentType)) {
    		try {
    			contentType = guessContentTypeFromStream(this.is);
    		} catch (IOException e) {
    			
    		}
    	}
		// The header is added even if neither guess found a type.
		this.properties.add(CONTENT_TYPE, contentType);	    		
		this.properties.add(CONTENT_LENGTH, String.valueOf(length));
		
		this.initializedHeaders = true;
    }
    
    public long getLastModified() {
		long lastModified = 0;
    	// Zero counts as unknown, so the DAO is queried again on each call until a non-zero time
    	// is stored; on any failure 0 is returned after logging.
    	if (this.lastModified == 0) {	
    		try {
    			BeanClassEnum bceType = DaoUrlEncoder.getInstance().decodeBeanType(getURL());
    			if (bceType != null) {
    				lastModified = DAOManager.getFactory().getBeanDAO(bceType).getLastModified(DaoUrlEncoder.getInstance().decodeUuid(getURL()));
    		    	this.lastModified = lastModified;
    			} else {
    				log.error("Could not get bean type for '"+getURL()+"' returning -1.");
    			}
    		} catch (Exception e) {
    			log.error("Cannot get LastModified for '"+getURL()+"' returning -1.", e);
    		}
    	} else {
    		lastModified = this.lastModified;    		
    	}
    	if (log.isDebugEnabled()) {
    		log.debug("LastModified for '"+getURL()+"' is "+lastModified);
    	}
    	return lastModified;
    }

}
