/*
 * Chooses the connection class from the first segment of the URL path, read as a bean type name.
 * Binary bean types get BinaryBeanDaoUrlConnection, other known types get BeanDaoUrlConnection,
 * and an unknown name throws a RuntimeException.
 */
package com.briberia.monako.dao.url.protocol.miranda.data.access;

import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BinaryBean;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.apache.commons.lang.StringUtils;

public class Handler extends URLStreamHandler {

    /* (non-Javadoc)
     * @see java.net.URLStreamHandler#openConnection(java.net.URL)
     */
    public synchronized URLConnection openConnection(URL u) {
    	// For a path "X/abc" the name is "X"; a path with no slash is used whole.
    	BeanClassEnum bce = BeanClassEnum.getEnum(StringUtils.substringBefore(u.getPath(), "/"));
        if (bce != null) {
        	if (BinaryBean.class.isAssignableFrom(bce.getBeanClass())) {
        		return new BinaryBeanDaoUrlConnection(u);
        	}
        	return new BeanDaoUrlConnection(u);
        } 
            throw new RuntimeException("The Url is not well formed to be handled by this URLStreamHandler.");
    }

}
