package com.briberia.icontrol.widget;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean metadata of NamedModel: its name and scripts, which the paint brush never copies. It brings in the
 * metadata of GenericModel, so every named model has the property "channelURI" (reflection
 * alone would name it "ChannelURI").
 */
public class NamedModelBeanInfo extends SimpleBeanInfo {

	/**
	 * Each copy mode is null here, unlike the channel's PAINTBRUSH_COPY_VALUE_DATA. The display
	 * names for the scripts are the property names themselves.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		return new PropertyDescriptor[] { BeanInfoConstants.describe(NamedModel.NAME, NamedModel.class, "Name", null),
				BeanInfoConstants.describe("onClickScript", NamedModel.class, "onClickScript", null),
				BeanInfoConstants.describe("onMouseOverScript", NamedModel.class, "onMouseOverScript", null),
				BeanInfoConstants.describe("onMouseOutScript", NamedModel.class, "onMouseOutScript", null),
				BeanInfoConstants.describe("onStatusChangeScript", NamedModel.class, "onStatusChangeScript", null) };
	}

	/**
	 * This adds GenericModelBeanInfo, so introspecting a named model also yields the channel
	 * descriptor from there.
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		return new BeanInfo[] { new GenericModelBeanInfo() };
	}
}
