package com.briberia.icontrol.widget.audio;

import com.briberia.icontrol.widget.BeanInfoConstants;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean metadata of AudioMeterModel: what the paint brush copies from one widget to another.
 */
public class AudioMeterModelBeanInfo extends SimpleBeanInfo {

	public PropertyDescriptor[] getPropertyDescriptors() {
		// The look (orientation and scale) is the first list, and the signal (source, format and
		// channel) is the second.
		return BeanInfoConstants.describe(AudioMeterModel.class, new String[] { "orientation", "audioScale" },
				new String[] { "src", "audioSourceFormat", "audioChannel" });
	}
}
