package com.briberia.icontrol.widget.umd;

import com.briberia.icontrol.widget.BeanInfoConstants;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean metadata of UMDAlarmModel: what the paint brush copies from one widget to another.
 */
public class UMDAlarmModelBeanInfo extends SimpleBeanInfo {

	public PropertyDescriptor[] getPropertyDescriptors() {
		// All four alarm properties are in the first list. The second list is empty.
		return BeanInfoConstants.describe(UMDAlarmModel.class, new String[] { "alarmType", "blinkMode", "latchColorMode", "alarmColor" },
				new String[] {  });
	}
}
