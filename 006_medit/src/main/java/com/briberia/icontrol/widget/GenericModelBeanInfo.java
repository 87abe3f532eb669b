package com.briberia.icontrol.widget;

import com.briberia.icontrol.web.mvcFigures.model.GenericModel;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean metadata of GenericModel: the channel, which the paint brush copies as data.
 */
public class GenericModelBeanInfo extends SimpleBeanInfo {

	/**
	 * Only the channel is described here. Its mode is PAINTBRUSH_COPY_VALUE_DATA, while
	 * NamedModelBeanInfo gives its properties null.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		return new PropertyDescriptor[] { BeanInfoConstants.describe(GenericModel.CHANNEL_URI, GenericModel.class, "Channel",
				BeanInfoConstants.PAINTBRUSH_COPY_VALUE_DATA) };
	}
}
