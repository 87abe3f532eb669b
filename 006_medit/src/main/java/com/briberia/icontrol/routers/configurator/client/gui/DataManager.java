package com.briberia.icontrol.routers.configurator.client.gui;

import com.briberia.icontrol.routers.configurator.RouterManagerData;
import com.briberia.icontrol.system.SystemGraph;

import java.beans.PropertyChangeSupport;

/**
 * Holds the configuration under edition and the property change support through which the
 * configurator views and their host exchange events. "DATA_MANAGER_*" events announce the
 * configuration; "MAIN_FRAME_*" events announce selections and changes of routers and levels.
 */
public final class DataManager {

    private static final DataManager INSTANCE = new DataManager();

    private final PropertyChangeSupport changer = new PropertyChangeSupport(this);

    private RouterManagerData currentManager;

    private SystemGraph systemGraph;

    private DataManager() {
    }

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public PropertyChangeSupport getChanger() {
        return changer;
    }

    /**
     * Makes this configuration, with the system graph holding its equipments, the one under
     * edition and fires "DATA_MANAGER_CURRENT_MANAGER".
     */
    public void notifyCurrentManager(RouterManagerData manager, SystemGraph systemGraph) {
        this.currentManager = manager;
        this.systemGraph = systemGraph;
        changer.firePropertyChange("DATA_MANAGER_CURRENT_MANAGER", null, manager);
    }

    public RouterManagerData getCurrentManager() {
        return currentManager;
    }

    public SystemGraph getSystemGraph() {
        return systemGraph;
    }
}
