/*
 * Base BeanInfo whose helper builds an l2fprod ExtendedPropertyDescriptor for a named property of
 * the given bean class and sets its bound flag, display name and short description in one call.
 */
package com.briberia.medit.plugins.common;

import com.l2fprod.common.beans.ExtendedPropertyDescriptor;

import java.beans.IntrospectionException;
import java.beans.SimpleBeanInfo;

/**
 * Helper for creating ExtendedPropertyDescriptors.
 */
public class MEditBeanInfo  extends SimpleBeanInfo
{

    public ExtendedPropertyDescriptor createPropertyDescriptor(String propertyName, Class aClass, boolean bound, String displayName, String shortDescription) throws IntrospectionException
    {
        // An IntrospectionException from this factory passes straight on to the caller.
        ExtendedPropertyDescriptor propertyDescriptor = ExtendedPropertyDescriptor.newPropertyDescriptor(propertyName,
                                                                                     aClass);
        propertyDescriptor.setBound(bound);
        propertyDescriptor.setDisplayName(displayName);
        propertyDescriptor.setShortDescription(shortDescription);
        return propertyDescriptor;
    }

}
