/*
 * Builds the localized error text for a multicast configuration bean that is already configured
 * but has no source address settings. The bean is stored when the exception is created and is only
 * read later, when getMessage assembles the text.
 */
package com.briberia.medit.plugins.system.model.streaming.exceptions;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.monako.data.bean.streaming.configbean.MulticastConfigBean;

/**
 * This exception tells that an existing multicast configuration bean is
 * missing its source address configuration.
 * 
 *
 */
public class ExistingBeanIgmpSourceConfigurationMissingException extends TransportStreamConfigurationException {
    private static final long serialVersionUID = 422228113727660826L;
    private static final String START_MESSAGE_KEY = "com.briberia.medit.plugins.system.model.streaming.exceptions.ExistingBeanIgmpSourceConfigurationMissingException.startMessage"; //$NON-NLS-1$
    private final MulticastConfigBean bean;

    public ExistingBeanIgmpSourceConfigurationMissingException(MulticastConfigBean bean) {
        this.bean = bean;
    }

    @Override
    public String getMessage() {
        // The bean's friendly name is the only message parameter, so a null bean fails here, when
        // the message is read, and not in the constructor.
        String[] params = {bean.getFriendlyName()};
        return JGraphEditorResources.getString(START_MESSAGE_KEY, params);
    }
}
