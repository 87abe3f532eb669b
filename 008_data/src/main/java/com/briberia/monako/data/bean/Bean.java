package com.briberia.monako.data.bean;

/**
 * Small interface for an object in the logic layer for general usage
 *
 * Note: Can be converted to xml format via XmlBeanConverter!
 * 
 */
public interface Bean extends BasicBean
{
    /**
     * Separator used in bean paths.
     */
    public static final String PATH_SEPARATOR = "/";
    /**
     * Version 0 means no version has been assigned; it is also the value versions are set to
     * during XML comparison.
     */
    public static final long VERSION_NOT_SET = 0l;
    public static final long VERSION_INITIAL = 1l;

    public String getFriendlyName();

    public void setFriendlyName(String name);

    public void setDescription(String description);

    public String getDescription();

    public String getPath();

    /**
     * Implementations may normalize the path, so getPath need not return the exact string passed
     * in.
     */
    public void setPath(String path);

    public String getUUID();

    public void setUUID(String uuid);

    public long getVersion();

    public void setVersion(long version);

    // Compare content less the version, the timestamps and the xml version
    boolean isSameContent(XmlBeanConverter converter, Bean nodebody);

    // Compare content less the version
    boolean equals(XmlBeanConverter converter, Bean nodebody);

    public long getCreatedTime();

    public void setCreatedTime(long createdTime);

    public long getLastModifiedTime();

    public void setLastModifiedTime(long lastModifiedTime);

    public String getBeanType();

    public void setBeanType(String beanType);

    public long getXmlVersion();

    public void setXmlVersion(long version);

    /**
     * Read-only state is a plain flag that is serialized with the bean.
     */
    public boolean isReadOnly();
        
    public void setReadOnly(boolean value);
}
