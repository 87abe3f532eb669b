/*
 * Describes GsmConfigurationBean to the JavaBeans introspector, exposing only the list of
 * additional GSMs as a bound property with a localized display name, description and category; the
 * multicast flag gets no descriptor.
 */
package com.briberia.monako.data.bean.gsm;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.Locale;
import java.util.ResourceBundle;

public class GsmConfigurationBeanBeanInfo extends SimpleBeanInfo {
   private static final String DEFAULT_FILENAME = "com.briberia.monako.data.beaninfos";
   public static final String CATEGORY_PROPERTY_CUSTOM_ATTRIBUTE = "CategoryName"; 
   
   private static final String 
   ADDITIONNAL_GSMS_NAME = "com.briberia.monako.data.bean.gsm.additionalGsmToAggregate.name",
   ADDITIONNAL_GSMS_DESC = "com.briberia.monako.data.bean.gsm.additionalGsmToAggregate.desc";

   
   public GsmConfigurationBeanBeanInfo() {
      super();
   }
	   
	   @Override
	   public PropertyDescriptor[] getPropertyDescriptors() {
	      // The bundle is loaded on each call in the default locale; a missing bundle or key
	      // throws MissingResourceException.
	      ResourceBundle res = ResourceBundle.getBundle(DEFAULT_FILENAME, Locale.getDefault());
	      final PropertyDescriptor result[] = new PropertyDescriptor[1];
	      
	      try {
	         int index = 0;

	         // Introspection finds getAdditionalGsmToAggregate and setAdditionalGsmToAggregate by
	         // name; if either is missing, the IntrospectionException is rethrown as an Error.
	         result[index] = new PropertyDescriptor("additionalGsmToAggregate", GsmConfigurationBean.class);
	         result[index].setBound(true);
	         
	         result[index].setDisplayName(res.getString(ADDITIONNAL_GSMS_NAME));
	         result[index].setShortDescription(res.getString(ADDITIONNAL_GSMS_DESC));
	         
			   // The category is stored as a custom attribute that can be read back with
			   // getValue(CATEGORY_PROPERTY_CUSTOM_ATTRIBUTE).
			   result[index].setValue(CATEGORY_PROPERTY_CUSTOM_ATTRIBUTE, "2-External alarms (GSM)");
	      } catch (final IntrospectionException e) {
	         throw new Error(e.toString());
	      }
	      return result;
	   }
	

}
