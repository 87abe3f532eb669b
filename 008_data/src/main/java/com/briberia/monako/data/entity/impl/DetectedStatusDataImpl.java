/*
 * Status data of class DETECTED_STATUS. Its setState runs the superclass update first, then logs
 * at info level the move from the previously set state to the new one when hasChanged reports a
 * change.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.StatusState;
import com.briberia.monako.data.entity.DetectedStatusData;
import com.briberia.monako.data.spi.StatusRegistry;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class DetectedStatusDataImpl extends AbstractStatusDataImpl implements DetectedStatusData {

    private static Log log = LogFactory.getLog(DetectedStatusDataImpl.class);

    /**
     * Starts at LEVEL_UNKNOWN so the first logged move has a from-state; it is updated on every
     * setState call, whether or not the state changed.
     */
    StatusState previous = StatusState.LEVEL_UNKNOWN;

    public DetectedStatusDataImpl(URINode node, final String nm, final String desc,
                                  StatusState[] states, final StatusRegistry registry, final String str, final Data parent) {

        super(node, DataClassEnum.DETECTED_STATUS, nm, desc,
              states, registry, str, parent, false);
    }

    public DetectedStatusDataImpl(URINode node, final String nm, final String desc, final StatusRegistry registry) {

        super(node, DataClassEnum.DETECTED_STATUS, nm, desc,
              registry, null, false);
    }

    public DetectedStatusDataImpl(URINode node, final String nm, final StatusRegistry registry) {

        super(node, DataClassEnum.DETECTED_STATUS, nm, registry,
              null, false);
    }

    public final void setState(final StatusState state) {
        super.setState(state);
        // hasChanged is read only after super.setState has run. The message, including
        // state.getName, is built only when info logging is enabled.
        if (log.isInfoEnabled() && hasChanged()) {
            log.info("Detected status with URI '" + this.getURI() + "' changed from " +
                     previous.getName() + " to " + state.getName());
        }
        previous = state;
    }

    /**
     * Fixed answers: this type reports itself as a detected status and not as a threshold status.
     */
    public final boolean isDetectedStatus() {
        return true;
    }

    public final boolean isThresholdStatus() {
        return false;
    }
}
