package com.briberia.icontrol.widget.clock;

import com.briberia.icontrol.widget.BeanInfoConstants;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean metadata of ClockModel: what the paint brush copies from one widget to another.
 */
public class ClockModelBeanInfo extends SimpleBeanInfo {

	public PropertyDescriptor[] getPropertyDescriptors() {
		// The face (type and date format) is the first list, and the time source (zone and offset)
		// is the second.
		return BeanInfoConstants.describe(ClockModel.class, new String[] { "clockType", "dateFormat" },
				new String[] { "timeZone", "timeOffset" });
	}
}
