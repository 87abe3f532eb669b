package com.briberia.icontrol.widget.text;

import com.briberia.icontrol.widget.BeanInfoConstants;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean metadata of TextModel: what the paint brush copies from one widget to another.
 */
public class TextModelBeanInfo extends SimpleBeanInfo {

	/**
	 * The style properties go in the first list. The src property is kept apart from them in the
	 * second list.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		return BeanInfoConstants.describe(TextModel.class, new String[] { "font", "textColor", "backgroundColor", "horizontalTextPosition", "verticalTextPosition", "textFormat" },
				new String[] { "src" });
	}
}
