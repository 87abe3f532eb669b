package com.briberia.icontrol.routers.system;

import com.briberia.icontrol.system.EquipmentData;

/**
 * The stored form of a {@link PhysicalRouterLevelEquipment}: the KX and the physical level ID.
 */
public class PhysicalRouterLevelEquipmentData extends EquipmentData {

    public static final String TYPE = "PhysicalRouterLevel";

    public PhysicalRouterLevelEquipmentData(String kxID, int levelId) {
        super(TYPE);
        setProperty("kxID", kxID);
        // The level ID is stored as text, and the factory parses it back with Integer.parseInt.
        setProperty("levelID", Integer.toString(levelId));
    }

    /**
     * @return the UUID, in the system graph, of the equipment of a physical level
     */
    public static String getEquipmentUUID(String kxID, int levelId) {
        return "router.level://" + kxID + "/" + levelId;
    }
}
