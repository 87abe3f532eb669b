/*
 * Supplies the Javolution XML binding for WidgetBean. A shared static binding maps WidgetBean to
 * the composite-widget tag and BinaryHolder to binary, and getBinding hands it to the base
 * converter.
 */
package com.briberia.monako.data.bean.widget;

import com.briberia.monako.data.bean.BinaryHolder;
import com.briberia.monako.data.bean.DefaultJavolutionXmlConverter;

import javolution.xml.XMLBinding;

public class WidgetBeanFastXmlConverter extends DefaultJavolutionXmlConverter {
	
	// Binding class to serialize bound properties of widgetBean
	private static XMLBinding widgetBinding = new XMLBinding();

	static {
		widgetBinding.setAlias(WidgetBean.class,WidgetBean.WIDGET_TAG);
		widgetBinding.setAlias(BinaryHolder.class,"binary");
	}
	
	@Override
	protected XMLBinding getBinding() {
		return widgetBinding; 
	}

}
