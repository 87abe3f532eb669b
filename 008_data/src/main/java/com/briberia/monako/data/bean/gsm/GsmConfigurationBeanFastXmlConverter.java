/*
 * Supplies DefaultJavolutionXmlConverter with an XML binding in which GsmConfigurationBean is
 * written and read under the alias "GsmConfig".
 */
package com.briberia.monako.data.bean.gsm;

import com.briberia.monako.data.bean.DefaultJavolutionXmlConverter;

import javolution.xml.XMLBinding;

/**
 * Converts the {@link GsmConfigurationBean} to XML.
 * 
 * 
 */
public class GsmConfigurationBeanFastXmlConverter extends
	DefaultJavolutionXmlConverter {

    /**
     * The binding is built once per class load and shared by every converter instance.
     */
    private static XMLBinding gsmConfigBinding = new XMLBinding();
    static {
    	gsmConfigBinding.setAlias(GsmConfigurationBean.class, GsmConfigurationBean.FRIENDLYNAME);
    }

    protected XMLBinding getBinding() {
    	return gsmConfigBinding;
    }
}
