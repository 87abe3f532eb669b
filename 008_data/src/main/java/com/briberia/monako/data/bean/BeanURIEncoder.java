package com.briberia.monako.data.bean;

import java.net.URI;

/**
 * The objects implementing this interface are able to encode/decode a 
 * bean URI.
 * 
 *
 */
public interface BeanURIEncoder
{
    /**
     * Return an uri necessary to find a bean from a service.
     * @param bt the service type to find.
     * @param uuid the uuid of the bean.
     * @return a new instance of URI which can be used by a service to find a bean.
     * @throws BeanURIEncoderException if an error occurs.
     */
    public URI getBeanURI(BeanClassEnum bt, String uuid) throws BeanURIEncoderException;

    /**
     * Return a scheme string.
     * @param bt the service type to find.
     * @return the scheme string associated with the bt.
     * @throws BeanURIEncoderException if an error occurs when querying the scheme utility.
     */
    public String getScheme(BeanClassEnum bt) throws BeanURIEncoderException;

    /**
     * Return the bt associated with the scheme of the specified URI.
     * @param uri the URI whose scheme is looked up.
     * @return the bt associated with the specified scheme or null if it is not supported.
     */
    public BeanClassEnum getBeanType(URI uri);

    /**
     * Return the uuid associated with the specified URI.
     * @param uri the URI representing a bt of resources.
     * @return the uuid associated with the specified URI.
     */
    public String getBeanUUID(URI uri);

    /**
     * Return the frame named by the specified URI.
     * @param uri a bean URI.
     * @return the frame name, or null if the URI names no frame.
     */
    public String getFrameName(URI uri);
}
