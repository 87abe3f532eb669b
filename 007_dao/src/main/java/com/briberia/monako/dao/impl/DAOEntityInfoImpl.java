package com.briberia.monako.dao.impl;

import com.briberia.monako.dao.DAOEntityInfo;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reference implementation of the DAOEntityInfo interface: the meta information of one stored
 * bean, read without parsing the bean itself.
 */
public class DAOEntityInfoImpl implements DAOEntityInfo {

    private static final Log log = LogFactory.getLog(DAOEntityInfoImpl.class);

    private final BeanClassEnum beanType;

    private String uuid;

    private String friendlyName;

    private String path;

    private String description;

    private long version;

    private long createdTime;

    private long lastModifiedTime;

    /**
     * The bean type picks the DAO and URL scheme used by getBean and getBeanURL. uuid stays null
     * until setUuid is called.
     */
    public DAOEntityInfoImpl(BeanClassEnum beanType) {
        this.beanType = beanType;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Reads the whole bean through the DAO of its type.
     */
    public Bean getBean() throws NotFoundException {
        try {
            return DAOManager.getFactory().getBeanDAO(beanType).retrieve(uuid);
        } catch (DAOException e) {
            // Any DAO failure reaches callers as NotFoundException, with the cause kept.
            throw new NotFoundException("getBean - Cannot read the bean " + uuid, e);
        }
    }

    /**
     * The miranda.data.access URL of the bean, or null when that protocol is not registered.
     */
    public URL getBeanURL() {
        try {
            // A MalformedURLException is logged and turned into null, so callers must check for
            // null.
            return DaoUrlEncoder.getInstance().encodeBeanUrl(beanType, uuid);
        } catch (MalformedURLException e) {
            log.warn("getBeanURL - Cannot encode the url of bean " + uuid, e);
            return null;
        }
    }

    /**
     * Returns null until a friendly name is set.
     */
    public String toString() {
        return friendlyName;
    }
}
