/*
 * Wraps a Bean together with an XML string, a bean type label and a version number. The XML
 * string, type and version are held in this object. Name, description, path, UUID and the created
 * and modified times are read from and written to the wrapped bean, so setAbean swaps that whole
 * set of delegated values at once.
 */
package com.briberia.monako.data.pojos;

import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.EmptyBean;
import com.briberia.monako.data.bean.XmlBeanConverter;

public class XmlBean {

   private String xmlString;
   /**
    * Starts as an EmptyBean so the delegating getters and setters have a target before setAbean is
    * called.
    */
   private Bean abean = new EmptyBean();
   private String beantype;
   private long version;

   public String getBeantype() {
      return beantype;
   }

   public void setBeantype(String beantype) {
      this.beantype = beantype;
   }

   public String getXmlstring() {
      return xmlString;
   }

   public void setXmlstring(String xmlString) {
      this.xmlString = xmlString;
   }

   public Bean getAbean() {
      return abean;
   }

   public void setAbean(Bean abean) {
      // The check runs only when assertions are enabled; without them a null is stored as given.
      assert abean != null;
      this.abean = abean;
   }

   public boolean contentIsEqual(Object other) {
      return abean.contentIsEqual(other);
   }

   /**
    * This overload takes a converter and does not override Object.equals; the wrapped bean does
    * the comparison.
    */
   public boolean equals(XmlBeanConverter converter, Bean other) {
      return abean.equals(converter,other);
   }
   public long getCreatedTime() {
       return abean.getCreatedTime();
   }

    public String getDescription() {
       return abean.getDescription();
    }

    public String getFriendlyName() {
       return abean.getFriendlyName();
    }

    public long getLastModifiedTime() {
       return abean.getLastModifiedTime();
    }

    public String getPath() {
       return abean.getPath();
    }

    public String getUUID() {
       return abean != null?abean.getUUID():null;
    }

    /**
     * Unlike the name, path and times, the version is kept here rather than in the wrapped bean.
     */
    public long getVersion() {
        return version;
    }

    public void setCreatedTime(long CreatedTime) {
       abean.setCreatedTime(CreatedTime);
    }

    public void setDescription(String Description) {
       abean.setDescription(Description);
    }

    public void setFriendlyName(String Name) {
       abean.setFriendlyName(Name);
    }

    public void setLastModifiedTime(long LastModifiedTime) {
       abean.setLastModifiedTime(LastModifiedTime);
    }

    public void setPath(String Path) {
       abean.setPath(Path);
    }

    public void setUUID(String uuid) {
       if (abean != null)  {
          abean.setUUID(uuid);
       }
    }

    public void setVersion(long version) {
        this.version = version;
    }

   public String toString() {

      StringBuffer sb = new java.lang.StringBuffer();

      sb.append("[name=" + this.getFriendlyName() +", path=" + getPath()
                + ", version=" + getVersion() + ", beanType=" + getBeantype()
                + "]");
      return sb.toString();
   }
}
