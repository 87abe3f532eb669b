/*
 * Serves a bean as a byte stream through a URL connection. The constructor reads an optional
 * headID value from the URL. connect decodes the bean type and uuid, clears the DAO cache, records
 * the last-modified time and picks the stream: the whole layout, one head's SMIL layout of a
 * multi-head layout, the UTF-8 text of a text bean, or the DAO's own stream for any other type.
 * Content-type and content-length headers are then added once. The inherited getInputStream calls
 * connect first, so the stream is built on first use.
 */
package com.briberia.monako.dao.url.protocol.miranda.data.access;

import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.TextBean;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.layout.SingleHeadLayout;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import org.apache.commons.configuration.ConfigurationUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BeanDaoUrlConnection extends DaoUrlConnection {

    private static final Log log = LogFactory.getLog(BeanDaoUrlConnection.class);

    private static final String BLANK_SMIL_LAYOUT = "BlankSmilLayout.xml";
    
    private static final String CONTENT_LENGTH = "content-length";
    
    private static final String CONTENT_TYPE = "content-type";
    
	/**
	 * Set by initializeHeaders so that the headers are added only once per connection.
	 */
	private boolean initializedHeaders = false;
	
	/**
	 * The content-type header is this value, then MIME_PARAM, then the bean type name.
	 */
	public static final String BEAN_MIME_TYPE = "application/x-miranda-monako-bean";
	
	public static final String MIME_PARAM = ";type=";
	
    private BeanClassEnum beanType;
    
    /**
     * Zero means not known yet; connect or getLastModified fills it in.
     */
    private long lastModified = 0L;

    /**
     * A value of -1 means no head was asked for, which sends a layout to the whole-layout branch
     * in connect.
     */
    protected int headID = -1;
    
    public BeanDaoUrlConnection(URL url) {
        super(url);                
        
        // parse url for headID, if not given headID = -1
        StringTokenizer st = new StringTokenizer(url.toString(), "?&=");
        // The URL is split on '?', '&' and '='; when a token equals "headID" ignoring case, the
        // next token is parsed as the head number. For "...?headID=2" the tokens run "headID",
        // "2", which gives 2. A non-numeric value makes the constructor throw.
        while (st.hasMoreTokens()){
            if ("headID".equalsIgnoreCase(st.nextToken())){
                headID = Integer.parseInt(st.nextToken());
            }
        }
    }

    public void connect() throws IOException {
        if (log.isDebugEnabled()) {
            if (beanType != null) {
            log.debug("Connecting: " + this.connected + " Bean Type: "+ this.beanType.getName());
            } else {
                log.debug("Connecting: " + this.connected);
            }
        }
        // The flag is set only after a successful read, so a connect that throws leaves it false
        // and a later call tries again.
        if (!this.connected) {
            try {
				this.beanType = DaoUrlEncoder.getInstance().decodeBeanType(this.getURL());
			    BeanClassEnum beanType = this.beanType;
			    if (beanType == null) {
				    throw new MalformedURLException("The url does not belong to a valid Bean resource.");
				}
			    
				if (!StringUtils.isEmpty(this.getURL().getHost())) {
					throw new IOException("connect on remote url(host='"+this.getURL().getHost()+"') is not supported");
				}

                BeanDAO beanDAO = DAOManager.getFactory().getBeanDAO(beanType);
                String uuid = DaoUrlEncoder.getInstance().decodeUuid(this.getURL());
                
                try {
                    // The DAO cache is cleared before reading; any exception from that is
                    // swallowed so it cannot stop the connect.
                    beanDAO.clearDAOCache();
                } catch (Exception ignore) {}
                
                // Stored so that getLastModified can answer without another DAO call, unless the
                // value is 0.
                lastModified = beanDAO.getLastModified(uuid);
                
                if (beanType == BeanClassEnum.LAYOUT) {
                    if (headID == -1){ // for non-headed layouts
                        this.is = beanDAO.getInputStream(uuid);                         
                    } else { // headed layouts
                        // extract selected head layout
                        MultiHeadLayoutBean layout = (MultiHeadLayoutBean)
                            beanDAO.retrieve(uuid);
                        
                        if (log.isDebugEnabled()) {
                            log.debug("Layout: " + layout.getFriendlyName() + " Ver : " 
                                    + layout.getVersion() + " XmlVer: " + layout.getXmlVersion());
                        }
                        
                        // The friendly name is exposed as a request property only for headed
                        // layouts.
                        properties.add("FRIENDLY_NAME", layout.getFriendlyName());
                        
                        SingleHeadLayout singleHeadLayout = layout.getSingleHeadLayout(headID);                        
                        // If the head is missing or its SMIL text is blank, the blank layout
                        // resource located by ConfigurationUtils is served instead.
                        if (singleHeadLayout != null && StringUtils.isNotBlank(singleHeadLayout.getSmilLayout())){
                            this.is = new ByteArrayInputStream(singleHeadLayout.getSmilLayout().getBytes("UTF-8"));
                        } else {                            
                            this.is = ConfigurationUtils.locate(BLANK_SMIL_LAYOUT).openStream();
                        }
                    }                     
                } else if (TextBean.class.isAssignableFrom(beanType.getBeanClass())) {
					// Text beans are served as the UTF-8 bytes of their text rather than through
					// the DAO stream.
					String textBean = ((TextBean)beanDAO.retrieve(uuid)).getText().getString();
					this.is = new ByteArrayInputStream(textBean.getBytes("UTF-8"));
				} else {
				    this.is = beanDAO.getInputStream(uuid);
                }
                // Headers are added only after the stream has been chosen, because the length is
                // read from it.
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
				IOException ioe = new FileNotFoundException("the Bean resource doesn't exists.");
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
    		// For a ByteArrayInputStream available() gives the full length; other streams may
    		// report less. The length stays -1 if the call fails.
    		length = this.is.available();
		} catch (IOException e) {
			log.error("Cannot get layout length", e);
		}
		this.properties.add(CONTENT_TYPE, BEAN_MIME_TYPE+MIME_PARAM+ this.beanType.getName());
		this.properties.add(CONTENT_LENGTH, String.valueOf(length));
		
		this.initializedHeaders = true;
    }
    
    public long getLastModified() {
		long lastModified = 0;
    	// Zero counts as unknown, so the DAO is asked again on every call until a non-zero time is
    	// found. On failure or an unknown type the error is logged and 0 is returned.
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
