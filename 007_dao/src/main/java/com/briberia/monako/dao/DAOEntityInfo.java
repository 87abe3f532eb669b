package com.briberia.monako.dao;

import com.briberia.monako.data.bean.Bean;

import java.net.URL;

/**
 * This interface represents the light weight version of a bean. Where Bean represents an object that
 * can be hidded behing a ResourceFetchController and that can visualized, and eventually loaded into memory,
 * this object only represent a view of the minimum useful information provided by the implementor of
 * this interface.<br> The motivation for such a few is because the list of beans is often used in lists where
 * most information is not necessary, i.e. a JList or JTree.
 */
public interface DAOEntityInfo {
    /**
     * The friendlyname
     *
     * @return the friendly name
     */
    public String getFriendlyName();

    /**
     * The location of the object
     *
     * @return the location of the object
     */
    public String getPath();

    /**
     * The bean uuid becomes available
     *
     * @return the uuid
     */
    public String getUuid();

    /**
     * Creation date of the bean
     *
     * @return long of the creation dtae of the bean
     */
    public long getCreatedTime();

    /**
     * Last modification done to this bean
     *
     * @return long of the last modification of this bean
     */
    public long getLastModifiedTime();

    /**
     * Version of this bean
     *
     * @return the version
     */
    public long getVersion();

    /**
     * Description of this bean. It describes the purpose of this bean
     *
     * @return description associated with this node
     */
    public String getDescription();

    /**
     * Returns the bean representation of this bean descriptor. This method will always be blocking until
     * the bean is in cache and ready. If the bean is already in cache, or a ReadEvent was already issued,
     * nothing will be done.
     *
     * @return the bean itself if found at the specified location, null otherwise
     * @throws NotFoundException base exception
     */
    public Bean getBean() throws NotFoundException;

    /**
     * Returns a string representation of this object
     *
     * @return "path + [UUID]"
     */
    public String toString();

    /**
     * Returns the full URL to this bean
     *
     * @return the full URL to access this bean
     */
    public URL getBeanURL();
}
