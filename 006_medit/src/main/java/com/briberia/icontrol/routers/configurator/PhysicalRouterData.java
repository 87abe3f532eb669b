package com.briberia.icontrol.routers.configurator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A physical router: the driver that speaks to it, how it is reached (port type "serial",
 * "tcp/ip", "udp" or "disconnected", with port properties such as "port" or "ipaddress") and its
 * levels.
 */
public class PhysicalRouterData extends RouterData {

    private final List<PhysicalLevelData> levels = new ArrayList<PhysicalLevelData>();
    /**
     * A LinkedHashMap, so properties are saved in the order they were first set.
     */
    private final Map<String, String> portProperties = new LinkedHashMap<String, String>();
    private String routerClassName;
    /**
     * A new router is not connected until another port type is set.
     */
    private String portType = "disconnected";

    public PhysicalRouterData(String routerName, String routerClassName) {
        // A router made with this constructor has editable levels and general info and can be
        // deleted.
        this(routerName, routerClassName, true, true, true);
    }

    public PhysicalRouterData(String routerName, String routerClassName, boolean levelsEditable,
            boolean generalInfoEditable, boolean deletable) {
        super(routerName, levelsEditable, generalInfoEditable, deletable);
        this.routerClassName = routerClassName;
    }

    public List<PhysicalLevelData> getLevels() {
        return levels;
    }

    public void addLevel(PhysicalLevelData level) {
        levels.add(level);
        setModified(true);
    }

    public void removeLevel(PhysicalLevelData level) {
        if (levels.remove(level)) {
            setModified(true);
        }
    }

    /**
     * @return the level of this frame ID (slot), or null
     */
    public PhysicalLevelData getLevelForFrameID(int frameID) {
        // If several levels share a frame ID, the first one added is returned.
        for (PhysicalLevelData level : levels) {
            if (level.getFrameID() == frameID) {
                return level;
            }
        }
        return null;
    }

    /** @return the ID of the driver, as registered with the router manager */
    public String getRouterClassName() {
        return routerClassName;
    }

    public void setRouterClassName(String routerClassName) {
        this.routerClassName = routerClassName;
    }

    public String getPortType() {
        return portType;
    }

    public void setPortType(String portType) {
        this.portType = portType;
    }

    /** @return the value of a port property, or null */
    public String getPortProperty(String name) {
        return portProperties.get(name);
    }

    public void setPortProperty(String name, String value) {
        // Setting a property doesn't flag the router as modified.
        portProperties.put(name, value);
    }

    public Map<String, String> getPortProperties() {
        // This is the live map: changes go straight into the router, and saveConfig writes every
        // entry.
        return portProperties;
    }
}
