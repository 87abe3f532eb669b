package com.briberia.icontrol.widget.video;

import com.briberia.icontrol.widget.BeanInfoConstants;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean metadata of VideoModel: what the paint brush copies from one widget to another.
 */
public class VideoModelBeanInfo extends SimpleBeanInfo {

	public PropertyDescriptor[] getPropertyDescriptors() {
		return BeanInfoConstants.describe(VideoModel.class, new String[] { "ccMode", "textMode", "textColorMode", "dynamicRange", "automaticAspectRatio", "safeTitleOffset" },
				new String[] { "src", "language", "monitorWallRouterDestination" });
	}
}
