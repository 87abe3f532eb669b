package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.Registry;
import com.briberia.monako.data.StatusState;
import com.briberia.monako.data.spi.StatusRegistry;

/**
 * Non-commented status data implementation.
 *
 *
 */
public final class StatusDataImpl extends AbstractStatusDataImpl {

    /**
     * StatusDataImpl constuctor.
     * @param uri
     * @param id
     * @param name
     * @param validStates
     * @param registry
     * @param description
     * @param parent
     * @param useAlarmSeverity
     */
    public StatusDataImpl(URINode uri, String id, String name, StatusState[] validStates,
            Registry registry, String description, Data parent, boolean useAlarmSeverity) {

        // Every instance is tagged STATUS, whichever constructor is used.
        super(uri, DataClassEnum.STATUS, id, name, validStates, registry, description, parent,
                useAlarmSeverity);
    }

    /**
     * StatusDataImpl constuctor.
     * @param uri
     * @param name
     * @param id
     * @param parent
     * @param useAlarmSeverity
     */
    public StatusDataImpl(URINode uri, String name, String id, StatusRegistry parent,
            boolean useAlarmSeverity) {

        // The name comes before the id here, the reverse of the first constructor's order.
        super(uri, DataClassEnum.STATUS, name, id, parent, null /*parentId*/, useAlarmSeverity);
    }

    /**
     * StatusDataImpl constructor.
     * @param uri
     * @param defaultId
     * @param statusRegistry Parent registry
     * @param useAlarmSeverity
     */
    public StatusDataImpl(URINode uri, String defaultId, StatusRegistry statusRegistry,
            boolean useAlarmSeverity) {

        // Only a default id is given; no separate name is passed.
        super(uri, DataClassEnum.STATUS, defaultId, statusRegistry, null, useAlarmSeverity);
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.StatusData#isDetectedStatus()
     */
    @Override
    public boolean isDetectedStatus() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.StatusData#isThresholdStatus()
     */
    @Override
    public boolean isThresholdStatus() {
        return false;
    }
}
