/*
 * Supplies a Javolution XMLBinding that names ResolutionSettingsBean "resolution" in XML. The
 * binding is built once in a static initializer and shared by every instance through getBinding.
 */
package com.briberia.monako.data.bean.head;

import com.briberia.monako.data.bean.DefaultJavolutionXmlConverter;

import javolution.xml.XMLBinding;

/**
 * ResolutionSettingsBean converter to a XML
 */
public class ResolutionSettingsBeanFastXmlConverter extends DefaultJavolutionXmlConverter {

	private static XMLBinding resolutionBinding = new XMLBinding();
    static {
        resolutionBinding.setAlias(ResolutionSettingsBean.class, "resolution");     
    }	

	@Override
	protected XMLBinding getBinding() {
		return resolutionBinding;
	}
}
