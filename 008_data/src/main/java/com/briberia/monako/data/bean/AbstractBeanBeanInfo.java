/*
 * Supplies JavaBeans introspection metadata for the ten AbstractBean properties, each declared
 * bound. Only friendlyName stays visible, labelled and placed in category "1-General" at index
 * "0". The other nine are hidden both through setHidden and through the custom "hidden" attribute
 * set to "true", so tools that honour either mechanism skip them.
 */
package com.briberia.monako.data.bean;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class AbstractBeanBeanInfo extends SimpleBeanInfo
{
    /**
     * Keys passed to PropertyDescriptor.setValue for custom descriptor attributes. READONLY is
     * defined here but is not set on any descriptor below.
     */
    public static final String CATEGORY = "CategoryName";
    public static final String READONLY = "readOnly";
    public static final String HIDDEN = "hidden";

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // The array size must match the ten entries filled below, since an unfilled slot would be
        // returned as null.
        PropertyDescriptor pds[] = new PropertyDescriptor[10];
        // A failure in any one descriptor aborts the whole method, because the catch rethrows the
        // IntrospectionException as an Error carrying only its text.
        try
        {
            // Each PropertyDescriptor(name, class) finds the getter and setter by JavaBeans
            // naming, for example "friendlyName" to getFriendlyName and setFriendlyName, and
            // throws IntrospectionException if either is missing.
            pds[0] = new PropertyDescriptor("friendlyName",
               AbstractBean.class);
            pds[0].setBound(true);
            pds[0].setDisplayName("Friendly name");
            pds[0].setValue(CATEGORY, "1-General");
            pds[0].setValue("index", "0"); 

            pds[1] = new PropertyDescriptor("path",
               AbstractBean.class);
            pds[1].setBound(true);
            pds[1].setDisplayName("Path");
            pds[1].setValue(HIDDEN, "true");
            pds[1].setHidden(true);

            // "UUID" keeps its capitals, which matches getUUID and setUUID.
            pds[2] = new PropertyDescriptor("UUID",
               AbstractBean.class);
            pds[2].setBound(true);
            pds[2].setDisplayName("UUID");
            pds[2].setValue(HIDDEN, "true");
            pds[2].setHidden(true);

            pds[3] = new PropertyDescriptor("version",
               AbstractBean.class);
            pds[3].setBound(true);
            pds[3].setDisplayName("version");
            pds[3].setValue(HIDDEN, "true");
            pds[3].setHidden(true);

            pds[4] = new PropertyDescriptor("description",
               AbstractBean.class);
            pds[4].setBound(true);
            pds[4].setDisplayName("description");
            pds[4].setValue(HIDDEN, "true");
            pds[4].setHidden(true);

            pds[5] = new PropertyDescriptor("createdTime",
               AbstractBean.class);
            pds[5].setBound(true);
            pds[5].setDisplayName("createdTime");
            pds[5].setValue(HIDDEN, "true");
            pds[5].setHidden(true);

            pds[6] = new PropertyDescriptor("lastModifiedTime",
               AbstractBean.class);
            pds[6].setBound(true);
            pds[6].setDisplayName("lastModifiedTime");
            pds[6].setValue(HIDDEN, "true");
            pds[6].setHidden(true);

            pds[7] = new PropertyDescriptor("beanType",
               AbstractBean.class);
            pds[7].setBound(true);
            pds[7].setDisplayName("beantype");
            pds[7].setValue(HIDDEN, "true");
            pds[7].setHidden(true);

            pds[8] = new PropertyDescriptor("xmlVersion",
               AbstractBean.class);
            pds[8].setBound(true);
            pds[8].setDisplayName("xmlVersion");
            pds[8].setValue(HIDDEN, "true");
            pds[8].setHidden(true);

            // For this boolean property the read method is found as isReadOnly.
            pds[9] = new PropertyDescriptor("readOnly",
               AbstractBean.class);
            pds[9].setBound(true);
            pds[9].setDisplayName("readOnly");
            pds[9].setValue(HIDDEN, "true");
            pds[9].setHidden(true);

            return pds;
        }
        catch (IntrospectionException ex)
        {
            // Should not happen
            throw new Error(ex.toString());
        }
    }
}
