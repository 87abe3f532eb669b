package com.briberia.adapters.agent.routercard.equipment;

import com.briberia.icontrol.routers.system.PhysicalRouterLevelEquipmentData;
import com.briberia.icontrol.system.EquipmentData;

/**
 * The stored form of a {@link KXORouterConfiguratorEquipment}: type "KXO02RouterCard" (the 16x2
 * card of frame models 5 and 7) or "KXO24RouterCard", with the properties "kxID" (the card's URI),
 * "friendlyName", "frameModel" and "physicalRouterID" (the ID of the card's physical level).
 */
public class KXORouterEquipmentData extends EquipmentData {

    public KXORouterEquipmentData(String cardUri, String friendlyName, String frameModel, int levelId) {
        // Model "5" or "7" gives "KXO02RouterCard". Any other model, null included, gives
        // "KXO24RouterCard".
        super(KXORouterFactory.isSmallFrame(frameModel) ? "KXO02RouterCard" : "KXO24RouterCard");
        setProperty("kxID", cardUri);
        setProperty("friendlyName", friendlyName);
        setProperty("frameModel", frameModel);
        setProperty("physicalRouterID", Integer.toString(levelId));
    }

    /**
     * @return the UUID of the card of a physical level: a router card is the equipment of its level
     */
    public static String getEquipmentUUID(String kxID, int levelId) {
        // Delegating keeps a router card's UUID the same as that of the generic level equipment
        // for the same level.
        return PhysicalRouterLevelEquipmentData.getEquipmentUUID(kxID, levelId);
    }
}
