package com.briberia.icontrol.widget.umd;

import com.briberia.icontrol.widget.BeanInfoConstants;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean metadata of UMDModel: what the paint brush copies from one widget to another.
 */
public class UMDModelBeanInfo extends SimpleBeanInfo {

	public PropertyDescriptor[] getPropertyDescriptors() {
		return BeanInfoConstants.describe(UMDModel.class, new String[] { "withTallies", "width", "cycleType", "bevelType" },
				new String[] {  });
	}
}
