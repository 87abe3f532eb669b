/*
 * Supplies bean property descriptors for LevelBeanAdapter, exposing its friendlyName, dataType and
 * sequence properties with display labels, built by the inherited createPropertyDescriptor helper.
 */
package com.briberia.medit.plugins.source;

import com.briberia.medit.plugins.common.MEditBeanInfo;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * BeanInfo for the LevelBeanAdapter.
 */
public class LevelBeanInfo extends MEditBeanInfo {
    /**
     * {@inheritDoc}
     * 
     * @see java.beans.BeanInfo#getPropertyDescriptors()
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The descriptors are returned in this array order.
            PropertyDescriptor[] p = 
                new PropertyDescriptor[] { 
                    createPropertyDescriptor("friendlyName", LevelBeanAdapter.class, true, "Level name",
                            "Level name"),
                    createPropertyDescriptor("dataType", LevelBeanAdapter.class, true, "Data type", "Data type"),
                    createPropertyDescriptor("sequence", LevelBeanAdapter.class, true, "Sequence number",
                            "Sequence number"), };
            return p;
        } catch (IntrospectionException e) {
            // The overridden getPropertyDescriptors cannot declare the checked
            // IntrospectionException, so it is rethrown as an Error that carries only the
            // exception's string form, not the exception itself as a cause.
            throw new Error(e.toString());
        }
    }
}
