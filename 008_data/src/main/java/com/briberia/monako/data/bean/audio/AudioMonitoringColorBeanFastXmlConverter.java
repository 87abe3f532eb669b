package com.briberia.monako.data.bean.audio;

import com.briberia.monako.data.bean.DefaultJavolutionXmlConverter;

import javolution.xml.XMLBinding;

/**
 * Javolution XML converter for the AudioMonitoring bean
 */
public class AudioMonitoringColorBeanFastXmlConverter extends DefaultJavolutionXmlConverter {
    /**
     * One binding is shared by every converter instance; it is filled once when the class loads.
     */
    private static XMLBinding audioMonitoringColorBinding = new XMLBinding();

    static {
        // The element name must stay "audioMonitoring" for documents that were already written to
        // be read back.
        audioMonitoringColorBinding.setAlias(AudioMonitoringColorBean.class, "audioMonitoring");
    }

    /**
     * Returns the Binding for the bean.
     *
     * @return javolution Binding
     */
    protected XMLBinding getBinding() {
        return audioMonitoringColorBinding;
    }
}
