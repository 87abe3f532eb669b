package com.briberia.medit.plugins.layout;

import com.briberia.medit.plugins.common.MEditBeanInfo;

import java.beans.PropertyDescriptor;

/**
 * Bean info for layouts; exposes no property descriptors.
 */
public class LayoutBeanInfo extends MEditBeanInfo
{
    /**
     * Returns an empty array rather than null, so no properties are shown.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] pds = new PropertyDescriptor[0];
        return pds;
    }
}
