package com.briberia.medit.plugins.source;

import com.briberia.medit.plugins.common.MEditBeanInfo;
import com.briberia.monako.data.bean.channel.ChannelItemBean;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/** Custom BeanInfo for ChannelItemBean */
public class ChannelItemBeanInfo extends MEditBeanInfo {
    /**
     * Return an array of PropertyDescriptors for a component's editable properties.
     * @return an array of PropertyDescriptors describing the editable properties supported by this component.
     * If a component doesn't support any editable properties, this method should return null instead of an empty array
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        // Only "value" is exposed, so it is the only descriptor reported for a ChannelItemBean.
        try {
            return new PropertyDescriptor[] {
                // Allow edit the channel item assignment.
                createPropertyDescriptor(
                    "value", ChannelItemBean.class, true, "Assignment", "Physical assignment"
                )
            };
        } catch (IntrospectionException ex) {
            // The message text of the IntrospectionException is kept, but the original exception
            // is not attached as the cause.
            throw new Error(ex.toString());
        }
    }

    /**
     * The descriptor names only the bean class and no customizer, and a new instance is returned
     * on each call.
     */
    @Override
    public BeanDescriptor getBeanDescriptor() {
        return new BeanDescriptor(ChannelItemBean.class);
    }
}
