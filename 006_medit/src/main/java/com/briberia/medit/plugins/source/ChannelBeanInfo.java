package com.briberia.medit.plugins.source;

import com.briberia.medit.plugins.common.MEditBeanInfo;
import com.briberia.monako.data.bean.channel.ChannelBean;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/** Custom BeanInfo for ChannelBean */
public class ChannelBeanInfo extends MEditBeanInfo {
    /**
     * Return an array of PropertyDescriptors for a component's editable properties.
     * @return an array of PropertyDescriptors describing the editable properties supported by this component.
     * If a component doesn't support any editable properties, this method should return null instead of an empty array
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        // A fresh array is built on every call, so callers may modify the result without affecting
        // later calls; the order given here is the order the descriptors are returned in.
        try {
            return new PropertyDescriptor[] {
                // Allow edit and display the channel name.
                createPropertyDescriptor(
                    "friendlyName", ChannelBean.class, true, "Name", "Channel name"
                ),
                // Allow edit and display channel path.
                createPropertyDescriptor(
                    "path", ChannelBean.class, true, "Path", "Channel path"
                ),
            };
        } catch (IntrospectionException ex) {
            // A failed introspection means a descriptor name does not match the bean, which is a
            // coding error, so it is raised as an Error instead of being passed to the caller.
            throw new Error(ex.toString());
        }
    }
}
