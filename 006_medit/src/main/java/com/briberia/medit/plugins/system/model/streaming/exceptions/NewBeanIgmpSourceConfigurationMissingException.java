/*
 * Builds the localized error text for a new multicast bean that lacks the IGMP source
 * configuration needed alongside an existing bean on the same address and port. Both beans are
 * stored at construction and are read only inside getMessage.
 */
package com.briberia.medit.plugins.system.model.streaming.exceptions;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.monako.data.bean.streaming.configbean.MulticastConfigBean;

public class NewBeanIgmpSourceConfigurationMissingException extends TransportStreamConfigurationException {
    private static final long serialVersionUID = 422228113727660826L;
    private static final String START_MESSAGE_KEY = "com.briberia.medit.plugins.system.model.streaming.exceptions.NewBeanIgmpSourceConfigurationMissingException.startMessage"; //$NON-NLS-1$
    private final MulticastConfigBean existingBean;
    private final MulticastConfigBean newBean;

    /**
     * This exception is thrown when IGMP address is missing in bean.
     * 
     *
     */
    public NewBeanIgmpSourceConfigurationMissingException(MulticastConfigBean existingBean, MulticastConfigBean newBean) {
        this.existingBean = existingBean;
        this.newBean = newBean;
    }

    @Override
    public String getMessage() {
        // Unlike IgmpSourceAlreadyInUseException, this uses the existing bean's address string and
        // no source-list entry. The four values, in this order, fill the placeholders of the
        // resource text for START_MESSAGE_KEY.
        String[] params = {existingBean.getFriendlyName(), existingBean.getAddressString(), Integer.toString(existingBean.getPort()),
                newBean.getFriendlyName()};
        return JGraphEditorResources.getString(START_MESSAGE_KEY, params);
    }

}
