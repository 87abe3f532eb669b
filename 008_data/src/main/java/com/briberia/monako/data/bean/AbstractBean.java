/*
 * Base class for data beans that holds their common metadata (friendly name, path, UUID, version,
 * description, created and modified times, bean type, XML version, read-only flag) and a
 * Javolution XMLFormat that maps each of these to an XML attribute. Identity through
 * equals(Object) and hashCode rests on the UUID alone, and contentIsEqual adds description, name
 * and path to that. The two converter-based methods compare whole XML strings produced by a
 * supplied XmlBeanConverter. initialize copies every shared field onto another instance.
 */
package com.briberia.monako.data.bean;

import javolution.xml.XMLFormat;
import javolution.xml.XMLSerializable;
import javolution.xml.stream.XMLStreamException;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractBean implements Bean, XMLSerializable
{
    // ------------------------------------------------------------------------
    // S T A T I C
    // ------------------------------------------------------------------------

    protected static final XMLFormat<AbstractBean> XML_FORMAT = new XMLFormat<AbstractBean>(AbstractBean.class)
    {
        public void read(InputElement xml, AbstractBean bean) throws XMLStreamException
        {
            bean.setFriendlyName( xml.getAttribute("friendlyName", "") );
            // Passes through setPath, so the stored path is whatever BeanHelper.convertPath makes
            // of the attribute.
            bean.setPath( xml.getAttribute("path", "/") );
            bean.setUUID( xml.getAttribute("UUID", (String)null) );

            bean.setVersion(xml.getAttribute("version", 0l));
            bean.setDescription(xml.getAttribute("description", (String)null));
            bean.setCreatedTime(xml.getAttribute("createdTime", 0l));
            bean.setLastModifiedTime(xml.getAttribute("lastModifiedTime", 0l));
            bean.setBeanType(xml.getAttribute("beanType", (String)null));
            bean.setXmlVersion(xml.getAttribute("xmlVersion", 0l));
            bean.setReadOnly(xml.getAttribute("readOnly", false));
        }

        // Emits the same ten attribute names that read consumes.
        public void write(AbstractBean bean, OutputElement xml) throws XMLStreamException
        {
            xml.setAttribute("friendlyName", bean.getFriendlyName());
            xml.setAttribute("path", bean.getPath());
            xml.setAttribute("UUID", bean.getUUID());
            xml.setAttribute("version", bean.getVersion());
            xml.setAttribute("description", bean.getDescription());
            xml.setAttribute("createdTime", bean.getCreatedTime());            
            xml.setAttribute("lastModifiedTime", bean.getLastModifiedTime());
            xml.setAttribute("beanType", bean.getBeanType());
            xml.setAttribute("xmlVersion", bean.getXmlVersion());
            xml.setAttribute("readOnly", bean.isReadOnly());
        }
    };    
    
    // ------------------------------------------------------------------------
    // M E M B E R
    // ------------------------------------------------------------------------

    private String friendlyName = "";
    /**
     * Protected, so subclasses may assign it directly and skip the BeanHelper conversion that the
     * setters apply.
     */
    protected String path       = "/";
    private String uuid         = null;
    /**
     * Starts at VERSION_NOT_SET (0), the same value the XML reader falls back to.
     */
    private long version        = VERSION_NOT_SET;
    private String description;
    private long createdTime    = 0l;
    private long lastModifiedTime = 0l;
    private boolean isReadOnly  = false;
    private String beanType;
    private long xmlVersion     = 0;

    public long getXmlVersion()
    {
        return xmlVersion;
    }

    public void setXmlVersion(long xmlVersion)
    {
        this.xmlVersion = xmlVersion;
    }

    public String getBeanType()
    {
        return beanType;
    }

    public void setBeanType(String beanType)
    {
        // Interning makes equal type names share one String instance, and null is kept as null
        // rather than interned.
        if ( beanType != null )
            this.beanType = beanType.intern();
        else
            this.beanType = null;
    }    

    public AbstractBean()
    {   
    }

    public String getFriendlyName()
    {
        return friendlyName;
    }

    public String getPath()
    {
        return path;
    }

    public String getUUID()
    {
        return uuid;
    }

    public void setFriendlyName(String friendlyName)
    {
        this.friendlyName = friendlyName;
    }

    public final void setReadOnly(boolean isReadOnly)
    {
        this.isReadOnly = isReadOnly;
    }

    public final boolean isReadOnly()
    {
        return this.isReadOnly;
    }

    public void setPath(String path)
    {
        this.setPath(BeanHelper.convertPath(path));
    }

    public void setPath(String[] pathParts)
    {
        // Builds the stored path from its parts with BeanHelper.convertPath.
        this.path = BeanHelper.convertPath(pathParts);
    }

    public void setUUID(String uuid)
    {
        this.uuid = uuid;
    }

    public String toString()
    {
        // Yields for example "[com.example.Foo: uuid=null path=/ friendlyName= description=null]"
        // for a fresh bean, since StringBuffer appends null as the text "null".
        StringBuffer outString = new StringBuffer();

        outString.append("[");

        outString.append( getClass().getName() );
        outString.append(": ");

        outString.append("uuid=");
        outString.append( getUUID() );

        outString.append( " path=");
        outString.append( getPath() );
        
        outString.append( " friendlyName=");
        outString.append( getFriendlyName() );

        outString.append( " description=");
        outString.append( getDescription() );
        
        outString.append("]");

        return outString.toString();
    }

    public final void setDescription(String description)
    {
        this.description = description;
    }

    public final String getDescription()
    {
        return this.description;
    }

    public long getVersion()
    {
        return version;
    }

    public void setVersion(long version)
    {
        this.version = version;
    }

    public boolean equals(XmlBeanConverter converter, Bean bean)
    {
        // Saves both versions and zeroes them so a version difference cannot affect the XML text,
        // compares the two serialized strings, then restores the saved values. Both beans are
        // modified for the duration of the call, and an exception from the converter propagates
        // before the restore, leaving both versions at 0.
        long thisVersion = getVersion();
        long beanVersion = bean.getVersion();

        setVersion(0l);
        bean.setVersion(0l);

        String thisXml = converter.toXmlString(this);
        String beanXml = converter.toXmlString(bean);

        boolean result = thisXml.equals(beanXml);

        setVersion(thisVersion);
        bean.setVersion(beanVersion);

        return result;
    }

    public boolean isSameContent(XmlBeanConverter converter, Bean bean)
    {
        // Same save, zero, compare and restore pattern as equals(converter, bean), but it also
        // blanks createdTime, lastModifiedTime and xmlVersion. For example, beans that differ only
        // in lastModifiedTime 1000 versus 2000 serialize identically and compare true.
        long thisVersion = getVersion();
        long beanVersion = bean.getVersion();

        setVersion(0l);
        bean.setVersion(0l);

        // remove createdTime, lastModifiedTime and xmlVersion to compare
        long thisCreated = getCreatedTime();
        long beanCreated = bean.getCreatedTime();
        setCreatedTime( 0l );
        bean.setCreatedTime( 0l );

        long thisLastMod = getLastModifiedTime();
        long beanLastMod = bean.getLastModifiedTime();
        setLastModifiedTime( 0l );
        bean.setLastModifiedTime( 0l );

        long thisXmlVersion = getXmlVersion();
        long beanXmlVersion = bean.getXmlVersion();
        setXmlVersion( 0l );
        bean.setXmlVersion( 0l );

        String thisXml = converter.toXmlString(this);
        String beanXml = converter.toXmlString(bean);

        boolean result = thisXml.equals(beanXml);

        // Restores all four saved pairs, so a field added to the zeroing above needs a matching
        // restore here.
        setVersion(thisVersion);
        bean.setVersion(beanVersion);

        setCreatedTime( thisCreated );
        bean.setCreatedTime( beanCreated );

        setLastModifiedTime( thisLastMod );
        bean.setLastModifiedTime( beanLastMod );

        setXmlVersion( thisXmlVersion );
        bean.setXmlVersion( beanXmlVersion );

        return result;
    }

    public long getCreatedTime()
    {
        return createdTime;
    }

    public void setCreatedTime(long createdTime)
    {
        this.createdTime = createdTime;
    }

    public long getLastModifiedTime()
    {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime)
    {
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * Identity is the UUID alone: two beans with different content but the same UUID are equal,
     * and two beans with null UUIDs are equal too. hashCode is derived from the UUID; a bean without
     * one keeps its identity hash, so new beans stay distinct in hash sets until they get a UUID.
     */
    public boolean equals(Object obj)
    {
        if ( !( obj instanceof AbstractBean ) )
            return false;

        AbstractBean bean = (AbstractBean)obj;
        // StringUtils.equals is null-safe, so two null UUIDs compare true and a null UUID against
        // a set one compares false.
        return StringUtils.equals(getUUID(), bean.getUUID());
    }

    public int hashCode()
    {
        String id = getUUID();
        // Assigning a UUID later changes the hash, so a bean placed in a hash set before setUUID
        // may not be found there afterwards.
        return id == null ? super.hashCode() : id.hashCode();
    }

    public boolean contentIsEqual(Object obj)
    {
        if ( !( obj instanceof AbstractBean ) )
            return false;

        AbstractBean bean = (AbstractBean)obj;
        // Null-safe comparison of UUID, description, friendly name and path only. Version,
        // timestamps, type, XML version, the read-only flag and any subclass state are ignored.
        return StringUtils.equals(getUUID(), bean.getUUID()) &&
               StringUtils.equals(getDescription(), bean.getDescription()) &&
               StringUtils.equals(getFriendlyName(), bean.getFriendlyName()) &&
               StringUtils.equals(getPath(), bean.getPath());
    }

    protected void initialize(AbstractBean clonedObject)
    {
        // Copies all ten shared fields through the setters. The bean type is interned again, and
        // the path goes through setPath(String) once more.
        clonedObject.setUUID( this.getUUID() );
        clonedObject.setBeanType( this.getBeanType() );
        clonedObject.setCreatedTime( this.getCreatedTime() );
        clonedObject.setDescription( this.getDescription() );
        clonedObject.setFriendlyName( this.getFriendlyName() );
        clonedObject.setLastModifiedTime( this.getLastModifiedTime() );
        clonedObject.setPath( this.getPath() );
        clonedObject.setReadOnly( this.isReadOnly() );
        clonedObject.setVersion( this.getVersion() );
        clonedObject.setXmlVersion( this.getXmlVersion() );
    }
}
