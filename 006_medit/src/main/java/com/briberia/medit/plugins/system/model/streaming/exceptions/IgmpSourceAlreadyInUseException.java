/*
 * Builds the localized error text for a new multicast configuration bean whose IGMP source is
 * already held by an existing bean. Both beans are kept unchanged and are read only when
 * getMessage fills the message parameters.
 */
package com.briberia.medit.plugins.system.model.streaming.exceptions;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.monako.data.bean.streaming.configbean.MulticastConfigBean;

/**
 * This exception explains that IGMP source address is already taken.
 *
 */
public class IgmpSourceAlreadyInUseException extends TransportStreamConfigurationException {
    private static final long serialVersionUID = -1024885011366779105L;
    private static final String START_MESSAGE_KEY = "com.briberia.medit.plugins.system.model.streaming.exceptions.IgmpSourceAlreadyInUseException.startMessage"; //$NON-NLS-1$

    private final MulticastConfigBean existingBean;
    private final MulticastConfigBean newBean;

    public IgmpSourceAlreadyInUseException(MulticastConfigBean existingBean, MulticastConfigBean newBean) {
        this.existingBean = existingBean;
        this.newBean = newBean;
    }

    @Override
    public String getMessage() {
        // The parameters are, in this order: the existing bean's name, its source address, its
        // port, the first entry of its source list cast to String, and the new bean's name. This
        // order must match the placeholders in the resource text for START_MESSAGE_KEY.
        String[] params = {existingBean.getFriendlyName(), existingBean.getSourceAddress(),
                Integer.toString(existingBean.getPort()), (String) existingBean.getSources().get(0), newBean.getFriendlyName()};
        return JGraphEditorResources.getString(START_MESSAGE_KEY, params);
    }
}
