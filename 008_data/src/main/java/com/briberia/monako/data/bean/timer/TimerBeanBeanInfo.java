/*
 * Supplies JavaBeans introspection metadata for TimerBean, so generic property editors can show
 * its settings. getPropertyDescriptors builds seven descriptors. Each has a localized display name
 * taken from a resource bundle, the category "1-General", and an "index" value.
 * getAdditionalBeanInfo adds the AbstractBean metadata, so inherited properties are described by
 * that class. The mode field has no descriptor of its own. It is edited only through the derived
 * direction and stop-mode properties.
 */
package com.briberia.monako.data.bean.timer;

import com.briberia.monako.data.bean.AbstractBean;
import com.briberia.monako.data.bean.AbstractBeanBeanInfo;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.Locale;
import java.util.ResourceBundle;

public class TimerBeanBeanInfo
    extends SimpleBeanInfo {
    /**
     * Base name of the resource bundle that holds every display name and description key used
     * below.
     */
    private static final String DEFAULT_FILENAME = "com.briberia.monako.data.beaninfos";
    /**
     * Key under which each descriptor stores its category name. Every descriptor here sets it to
     * "1-General".
     */
    public static final String CATEGORY_PROPERTY_CUSTOM_ATTRIBUTE = "CategoryName";

    private final static String TIMER_FRIENDLY_NAME = "com.briberia.monako.data.bean.timer.friendlyName.name";
    private final static String MAXCOUNT_NAME = "com.briberia.monako.data.bean.timer.maxcount.name";
    private final static String MAXCOUNT_DESC = "com.briberia.monako.data.bean.timer.maxcount.desc";
    private final static String MODE_NAME = "com.briberia.monako.data.bean.timer.mode.name";
    private final static String MODE_DESC = "com.briberia.monako.data.bean.timer.mode.desc";
    private final static String PRESET_NAME = "com.briberia.monako.data.bean.timer.preset.name";
    private final static String PRESET_DESC = "com.briberia.monako.data.bean.timer.preset.desc";
    private final static String SOURCE_NAME = "com.briberia.monako.data.bean.timer.source.name";
    private final static String SOURCE_DESC = "com.briberia.monako.data.bean.timer.source.desc";
    private final static String STARTTIME_NAME = "com.briberia.monako.data.bean.timer.starttime.name";
    private final static String STARTTIME_DESC = "com.briberia.monako.data.bean.timer.starttime.desc";
    
    private final static String DIRECTION_NAME = "com.briberia.monako.data.bean.timer.direction.name";
    private final static String DIRECTION_DESC = "com.briberia.monako.data.bean.timer.direction.desc";
    private final static String STOP_MODE_NAME = "com.briberia.monako.data.bean.timer.stopMode.name";
    private final static String STOP_MODE_DESC = "com.briberia.monako.data.bean.timer.stopMode.desc";
    
     /**
      * Returns a single AbstractBeanBeanInfo, so introspection combines the base bean's property
      * metadata with the descriptors below.
      */
     public BeanInfo[] getAdditionalBeanInfo() {
 		BeanInfo beanInfos[] = new BeanInfo[1];
	   
 		beanInfos[0] = new AbstractBeanBeanInfo();
 		
 		return beanInfos;
     }

    /**
     * Loads the bundle for the default locale on every call. A missing bundle or key throws
     * MissingResourceException. Each PropertyDescriptor(name, class) looks for get and set methods
     * named after the property. So renaming a TimerBean accessor, or changing a TAG constant,
     * makes it throw IntrospectionException, which is rethrown here as an Error.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        ResourceBundle resource = ResourceBundle.getBundle(DEFAULT_FILENAME,
            Locale.getDefault());
        PropertyDescriptor[] pds = new PropertyDescriptor[7];
        try {

           
	         // friendlyName is resolved against AbstractBean and gets a display name only, with no
	         // short description, unlike the other six.
	         pds[0] = new PropertyDescriptor("friendlyName", AbstractBean.class);
             pds[0].setBound(true);
             pds[0].setDisplayName(resource
                                   .getString(TIMER_FRIENDLY_NAME));
             pds[0].setValue(CATEGORY_PROPERTY_CUSTOM_ATTRIBUTE,
                            "1-General");
             // The "index" value is a string that records the descriptor's array position, from
             // "0" to "6".
             pds[0].setValue("index","0");
            

            // timerDirection and timerStopMode have no backing fields. Their getters derive them
            // from mode, and their setters rewrite mode.
            pds[1] = new PropertyDescriptor(TimerBean.TIMER_DIRECTION_TAG,
                                            TimerBean.class);
            pds[1].setBound(true);
            pds[1].setDisplayName(resource
                                    .getString(DIRECTION_NAME));
            pds[1].setShortDescription(resource
                                       .getString(DIRECTION_DESC));
            
            pds[1].setValue(CATEGORY_PROPERTY_CUSTOM_ATTRIBUTE,
            				"1-General");
            pds[1].setValue("index","1");
            
            
            pds[2] = new PropertyDescriptor(TimerBean.TIMER_STOP_MODE_TAG,
                                            TimerBean.class);
            pds[2].setBound(true);
            pds[2].setDisplayName(resource
                                   .getString(STOP_MODE_NAME));
            pds[2].setShortDescription(resource
                                       .getString(STOP_MODE_DESC));
            
            pds[2].setValue(CATEGORY_PROPERTY_CUSTOM_ATTRIBUTE,
            				"1-General");
            pds[2].setValue("index","2");
            
            
            // maxCount, preset, startTime and source each map to a plain TimerBean field.
            // startedTime has no descriptor, so it does not appear here.
            pds[3] = new PropertyDescriptor(TimerBean.MAXCOUNT_TAG,
                                            TimerBean.class);
            pds[3].setBound(true);
            pds[3].setDisplayName(resource
                                   .getString(MAXCOUNT_NAME));
            pds[3].setShortDescription(resource
                                       .getString(MAXCOUNT_DESC));
            
            pds[3].setValue(CATEGORY_PROPERTY_CUSTOM_ATTRIBUTE,
            				"1-General");
            pds[3].setValue("index","3");
          
            pds[4] = new PropertyDescriptor(TimerBean.PRESET_TAG,
                                            TimerBean.class);
            pds[4].setBound(true);
            pds[4].setDisplayName(resource
                                   .getString(PRESET_NAME));
            pds[4].setShortDescription(resource
                                       .getString(PRESET_DESC));
            
            pds[4].setValue(CATEGORY_PROPERTY_CUSTOM_ATTRIBUTE,
            				"1-General");
            pds[4].setValue("index","4");
            
            pds[5] = new PropertyDescriptor(TimerBean.STARTTIME_TAG,
            								TimerBean.class);
            pds[5].setBound(true);
            pds[5].setDisplayName(resource
                                   .getString(STARTTIME_NAME));
            pds[5].setShortDescription(resource
                                       .getString(STARTTIME_DESC));
            
            pds[5].setValue(CATEGORY_PROPERTY_CUSTOM_ATTRIBUTE,
            				"1-General");
            pds[5].setValue("index","5");
            
            pds[6] = new PropertyDescriptor(TimerBean.SOURCE_TAG,
                                            TimerBean.class);
            pds[6].setBound(true);
            pds[6].setDisplayName(resource
                                   .getString(SOURCE_NAME));
            pds[6].setShortDescription(resource
                                       .getString(SOURCE_DESC));
            
            pds[6].setValue(CATEGORY_PROPERTY_CUSTOM_ATTRIBUTE,
            				"1-General");
            pds[6].setValue("index","6");

            return pds;

        }
        catch (IntrospectionException ex) {
            // Turns the checked IntrospectionException into an Error, so a wrong property name
            // fails at introspection time and not silently.
            throw new Error(ex.toString());
        }
    }


   }
