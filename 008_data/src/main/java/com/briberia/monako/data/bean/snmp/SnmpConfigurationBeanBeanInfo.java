/*
 * Describes SnmpConfigurationBean's two properties, community and trapTargetList, to JavaBeans
 * tools. Display names and descriptions come from a resource bundle for the default locale, and
 * both properties go under the same category.
 */
package com.briberia.monako.data.bean.snmp;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.Locale;
import java.util.ResourceBundle;

public class SnmpConfigurationBeanBeanInfo extends SimpleBeanInfo {

    private static final String DEFAULT_FILENAME = "com.briberia.monako.data.beaninfos";

    public static final String CATEGORY_PROPERTY_CUSTOM_ATTRIBUTE = "CategoryName";

    private final static String COMMUNITY_NAME = "com.briberia.monako.data.bean.snmp.community.name";
    private final static String COMMUNITY_DESC = "com.briberia.monako.data.bean.snmp.community.desc";

    private final static String TRAPTARGETS_NAME = "com.briberia.monako.data.bean.snmp.trapTargets.name";
    private final static String TRAPTARGETS_DESC = "com.briberia.monako.data.bean.snmp.trapTargets.desc";


    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {

        String filename;
        filename = DEFAULT_FILENAME;
        // The bundle is loaded on every call; a missing bundle or key throws
        // MissingResourceException.
        ResourceBundle rb = ResourceBundle.getBundle(filename, Locale.getDefault());
        PropertyDescriptor[] pds = new PropertyDescriptor[2];

        try {
            // The descriptor derives getCommunity and setCommunity from the tag. The second one
            // needs getTrapTargetList and setTrapTargetList, and a missing accessor raises
            // IntrospectionException.
            PropertyDescriptor community = new PropertyDescriptor(SnmpConfigurationBean.COMMUNITY_TAG, SnmpConfigurationBean.class);
            // A bound property signals to tools that changes fire PropertyChangeEvents.
            community.setBound(true);
            community.setDisplayName(rb.getString(COMMUNITY_NAME));
            community.setShortDescription(rb.getString(COMMUNITY_DESC));
            // Both descriptors carry "1-SNMP" under the same custom attribute key, so a property
            // sheet can group them.
            community.setValue(CATEGORY_PROPERTY_CUSTOM_ATTRIBUTE, "1-SNMP");
            pds[0] = community;

            PropertyDescriptor trapTargetList = new PropertyDescriptor(SnmpConfigurationBean.TRAPTARGETS_TAG, SnmpConfigurationBean.class);
            trapTargetList.setBound(true);
            trapTargetList.setDisplayName(rb.getString(TRAPTARGETS_NAME));
            trapTargetList.setShortDescription(rb.getString(TRAPTARGETS_DESC));
            trapTargetList.setValue(CATEGORY_PROPERTY_CUSTOM_ATTRIBUTE, "1-SNMP");
            pds[1] = trapTargetList;
        } catch (IntrospectionException e) {
            // The checked exception becomes an unchecked Error, so callers never see
            // IntrospectionException.
            throw new Error(e.toString());
        }

        return pds;
    }
}
