package com.briberia.adapters.agent.routercard.equipment;

import com.briberia.icontrol.routers.configurator.PhysicalLevelData;
import com.briberia.icontrol.routers.configurator.PhysicalRouterData;

/**
 * Creates the router card equipments and gives the wiring rules of a frame model.
 */
public final class KXORouterFactory {

    /**
     * KXORouterUtil has no fields, so one instance serves every frame model.
     */
    private static final KXORouterUtil UTIL = new KXORouterUtil();

    private KXORouterFactory() {
    }

    /**
     * @param uri the card's URI
     * @param router the frame's internal physical router, which holds the level
     * @param level the card's physical level
     */
    public static KXORouterConfiguratorEquipment createdKXORouterConfiguratorEquipment(String uri,
            String friendlyName, PhysicalRouterData router, PhysicalLevelData level, String frameModel) {
        return new KXORouterConfiguratorEquipment(uri, friendlyName, level, frameModel);
    }

    /**
     * @return the wiring rules of this frame model; every frame model wires its cards the same way
     */
    public static KXORouterUtil getKXORouterUtil(String frameModel) {
        return UTIL;
    }

    /**
     * @return true for the frame models 5 and 7, whose router card is 16x2
     */
    static boolean isSmallFrame(String frameModel) {
        // This is an exact string comparison, so " 5" or "05" counts as a large frame.
        return "5".equals(frameModel) || "7".equals(frameModel);
    }
}
