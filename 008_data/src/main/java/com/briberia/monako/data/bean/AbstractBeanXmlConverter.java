/*
 * Base for XmlBeanConverter implementations that keeps a pretty-print flag, applies it to each
 * Betwixt BeanWriter it creates, and makes the one-argument toXmlString delegate with indent style
 * true.
 */
package com.briberia.monako.data.bean;

import java.io.StringWriter;

import org.apache.commons.betwixt.io.BeanWriter;

public abstract class AbstractBeanXmlConverter implements XmlBeanConverter
{
    protected boolean prettyPrintEnabled = false;

    public void enablePrettyPrint(boolean bool)
    {
        prettyPrintEnabled = bool;
    }

    protected BeanWriter getBeanWriter(StringWriter writer)
    {
        // The flag is read when the writer is created, so later enablePrettyPrint calls affect
        // only writers created afterwards.
        BeanWriter outputWriter = new BeanWriter(writer);
        if ( prettyPrintEnabled )
        {
            outputWriter.enablePrettyPrint();
        }

        return outputWriter;
    }

    public abstract String toXmlString(Bean bean, boolean isIndentStyle);

    public String toXmlString(Bean bean)
    {
        return toXmlString(bean, true);
    }
}
