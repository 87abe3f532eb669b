/*
 * Turns a bean URL into the bean object itself. The bean type is decoded from the URL, only URLs
 * without a host are served, and the bean is retrieved through the local DAO of that type by the
 * uuid decoded from the same URL. DAO and manager failures come back as IOExceptions carrying the
 * original cause.
 */
package com.briberia.monako.dao.url.content.application;

import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.BeanClassEnum;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.MalformedURLException;
import java.net.URLConnection;

import org.apache.commons.lang.StringUtils;

public class x_miranda_monako_bean extends ContentHandler    {
       
    public Object getContent(URLConnection urlc) throws IOException {
        try {
        	BeanClassEnum bce = DaoUrlEncoder.getInstance().decodeBeanType(urlc.getURL());
            if (bce == null) {
            	throw new MalformedURLException("The url does not belong to a valid Bean resource.");
            }
            // A null or empty host passes; any other host is refused before a DAO is fetched.
            if (!StringUtils.isEmpty(urlc.getURL().getHost())) {
            	throw new IOException("getContent on remote url is not supported. Host was '"+urlc.getURL().getHost()+"'");
            }
            return DAOManager.getFactory().getBeanDAO(bce).retrieve(DaoUrlEncoder.getInstance().decodeUuid(urlc.getURL()));
        } catch (DAOException e) {
        	IOException ioe = new IOException("A problem occured while retrieving the BeanDAO.");
        	ioe.initCause(e);
        	throw ioe;
		} catch (DAOManagerException e) {
        	IOException ioe = new IOException("Cannot get the DAOManager.");
        	ioe.initCause(e);
        	throw ioe;
		} catch (NotFoundException e) {
			// A missing bean becomes FileNotFoundException, so callers can tell it apart from
			// other I/O failures.
			IOException ioe = new FileNotFoundException("the Bean resource doesn't exists.");
        	ioe.initCause(e);
        	throw ioe;
		}
    }
}
