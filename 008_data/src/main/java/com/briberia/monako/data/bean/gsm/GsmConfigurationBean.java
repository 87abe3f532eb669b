/*
 * Holds the GSM configuration as a bean with a fixed name and UUID: a multicast discovery flag and
 * a list of additional GSM identifiers to aggregate. The static XMLFormat first hands the
 * superclass's part to XML_FORMAT. It then handles the flag as an attribute and the list as a
 * nested element, so read and write must keep the same names. Callers edit the live list through
 * addGsm, removeGsm and clearAdditionalGsmToAggregate, or replace it with the setter.
 */
package com.briberia.monako.data.bean.gsm;

import com.briberia.monako.data.bean.AbstractBean;

import java.util.ArrayList;
import java.util.List;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

/**
 * Bean to read/write to an xml file
 *
 */
public class GsmConfigurationBean extends AbstractBean {

   /**
    * Every instance reports this UUID and setUUID ignores its argument, so all instances share one
    * identity.
    */
   public final static String SINGLETON_UUID = "GsmConfigurationBeanSingleton";
   /**
    * GsmConfigurationBeanFastXmlConverter also uses this as the XML alias for the class.
    */
   public final static String FRIENDLYNAME = "GsmConfig";
   public final static String MULTICAST_DISCOVERY_TAG = "multicastDiscoveryEnabled";
   public final static String ADDITIONNAL_GSMS_TAG = "additionalGsmToAggregate";
   
   private List<String> additionalGsmToAggregate = new ArrayList<String>();
   private boolean multicastDiscoveryEnabled = false;
   
   
	/**
	 * Information for xml binder
	 */
	protected static final XMLFormat<GsmConfigurationBean> FEDERATIONBEAN_XML_FORMAT = new XMLFormat<GsmConfigurationBean>(
			GsmConfigurationBean.class) {

		@SuppressWarnings("unchecked")
      public void read(XMLFormat.InputElement xml, GsmConfigurationBean gsmConfigurationBean)
			throws XMLStreamException {
		   // The superclass's fields are read through XML_FORMAT before this class's own data.
		   GsmConfigurationBean.XML_FORMAT.read(xml, gsmConfigurationBean);

         
         // A missing attribute yields false, the same default as the field.
         gsmConfigurationBean.setMulticastDiscoveryEnabled(xml.getAttribute(MULTICAST_DISCOVERY_TAG,false));
	      // If the element is absent the list is left empty.
	      List<String> additionnalGsms = xml.get("additionnalGsms", ArrayList.class);
	      gsmConfigurationBean.setAdditionalGsmToAggregate(additionnalGsms != null ? additionnalGsms : new ArrayList<String>());
		}

		/*
		 * Writes an object.
		 */
		public void write(GsmConfigurationBean gsmConfigurationBean, OutputElement xml)
				throws XMLStreamException {
		   GsmConfigurationBean.XML_FORMAT.write(gsmConfigurationBean, xml);
         xml.setAttribute(MULTICAST_DISCOVERY_TAG, gsmConfigurationBean.isMulticastDiscoveryEnabled());
	      if (gsmConfigurationBean.getAdditionalGsmToAggregate() != null) {
	        // The list is written under the element name "additionnalGsms", the name read looks
	        // up; renaming one side alone makes the list load empty.
	        xml.add(gsmConfigurationBean.getAdditionalGsmToAggregate(), "additionnalGsms", List.class);
	      }
		}
	};
	

   public  boolean isMulticastDiscoveryEnabled() {
      return multicastDiscoveryEnabled;
   }


   public  void setMulticastDiscoveryEnabled(boolean multicastDiscoveryEnabled) {
      this.multicastDiscoveryEnabled = multicastDiscoveryEnabled;
   }    
   
   
	public void addGsm(final String gsm) {
	   // Duplicates are skipped using String.equals, so adding "a" twice leaves one entry; a list
	   // installed through the setter may still hold duplicates.
	   if(!additionalGsmToAggregate.contains(gsm))
	      this.additionalGsmToAggregate.add(gsm);
	   
	}
	
	public void removeGsm(final String gsm) {
	   // This removes only the first equal entry and does nothing if none matches.
	   this.additionalGsmToAggregate.remove(gsm);
	}
	
	public void clearAdditionalGsmToAggregate() {
	   this.additionalGsmToAggregate.clear();
	}
	
	/**
	 * The live list is returned, not a copy, so changes made by callers alter this bean.
	 */
	public List<String> getAdditionalGsmToAggregate() {
		return additionalGsmToAggregate;
	}

	/**
	 * The given reference is stored as is; a null list is skipped on write, but addGsm, removeGsm
	 * and the clear method need a non-null list.
	 */
	public void setAdditionalGsmToAggregate(List<String> additionnalGsms) {
		this.additionalGsmToAggregate = additionnalGsms;
	}

	/* (non-Javadoc)
	 * @see com.briberia.monako.data.bean.AbstractBean#getFriendlyName()
	 */
	@Override
	public String getFriendlyName() {
		return FRIENDLYNAME;
	}

	/* (non-Javadoc)
	 * @see com.briberia.monako.data.bean.AbstractBean#getUUID()
	 */
	@Override
	public String getUUID() {
		return SINGLETON_UUID;
	}

	/* (non-Javadoc)
	 * @see com.briberia.monako.data.bean.AbstractBean#setFriendlyName(java.lang.String)
	 */
	@Override
	public void setFriendlyName(String friendlyName) {
	}

	/* (non-Javadoc)
	 * @see com.briberia.monako.data.bean.AbstractBean#setUUID(java.lang.String)
	 */
	@Override
	public void setUUID(String uuid) {
	}
}
