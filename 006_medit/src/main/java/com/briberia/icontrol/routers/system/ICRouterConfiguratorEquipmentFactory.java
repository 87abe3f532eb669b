package com.briberia.icontrol.routers.system;

import com.briberia.icontrol.routers.configurator.PhysicalLevelData;
import com.briberia.icontrol.routers.configurator.PhysicalRouterData;
import com.briberia.icontrol.routers.configurator.RouterManagerData;
import com.briberia.icontrol.system.Equipment;
import com.briberia.icontrol.system.EquipmentFactory;

import java.util.Map;

/**
 * Creates the equipments of the physical router levels of the configuration returned by
 * {@link #getRouterManagerData()}.
 */
public abstract class ICRouterConfiguratorEquipmentFactory implements EquipmentFactory {

    /**
     * @return the equipment of a stored physical level, or null for another type or a level the
     *         configuration no longer has
     */
    public Equipment createEquipment(String equipmentType, Map properties) {
        if (!PhysicalRouterLevelEquipmentData.TYPE.equals(equipmentType)) {
            return null;
        }
        // levelID is stored as a string, so it is parsed back here. A missing or non-numeric value
        // throws NumberFormatException. The stored kxID is never read, because the equipment is
        // always rebuilt as "local".
        int levelId = Integer.parseInt((String) properties.get("levelID"));
        PhysicalRouterData router = getRouterManagerData().getPhysicalRouter(levelId);
        if (router == null) {
            return null;
        }
        return new PhysicalRouterLevelEquipment(router, (PhysicalLevelData) router.getLevel(levelId));
    }

    /**
     * @return the configuration whose physical levels the stored equipments belong to
     */
    protected abstract RouterManagerData getRouterManagerData();
}
