package com.briberia.icontrol.routers.system;

import com.briberia.icontrol.routers.configurator.PhysicalLevelData;
import com.briberia.icontrol.routers.configurator.PhysicalRouterData;
import com.briberia.icontrol.system.Equipment;
import com.briberia.icontrol.system.EquipmentData;
import com.briberia.icontrol.system.Input;
import com.briberia.icontrol.system.Output;

/**
 * The equipment of one level of a physical router: one input per source ("port:i1"...) and one
 * output per destination ("port:o1"...), labelled with the level's labels.
 */
public class PhysicalRouterLevelEquipment extends Equipment {

    private final String kxID;
    private final PhysicalLevelData level;

    public PhysicalRouterLevelEquipment(PhysicalRouterData router, PhysicalLevelData level) {
        // Equipments made this way always use the "local" KX, and their sources are offered to the
        // user.
        this("local", router.getRouterName() + " - " + level.getLevelName(), level, false);
    }

    /**
     * @param internalInputs true when the sources are fed inside the frame and not offered to the
     *        user
     */
    protected PhysicalRouterLevelEquipment(String kxID, String friendlyName, PhysicalLevelData level,
            boolean internalInputs) {
        // The UUID must equal getEquipmentUUID for the same KX and level. Otherwise stored
        // connections, which refer to equipments by UUID, no longer find this one.
        super(PhysicalRouterLevelEquipmentData.getEquipmentUUID(kxID, level.getLevelId()), friendlyName);
        this.kxID = kxID;
        this.level = level;
        // Port IDs are 1-based while label indexes are 0-based. For example, source index 0
        // becomes "port:i1" and is labelled with getSourceLabel(0).
        for (int i = 0; i < level.getNumberOfSources(); i++) {
            addPort(new Input(this, "port:i" + (i + 1), "Input " + (i + 1), level.getSourceLabel(i), internalInputs));
        }
        // Outputs use the same numbering, and they are never internal.
        for (int i = 0; i < level.getNumberOfDestinations(); i++) {
            addPort(new Output(this, "port:o" + (i + 1), "Output " + (i + 1), level.getDestLabel(i), false));
        }
    }

    public String getKxID() {
        return kxID;
    }

    public PhysicalLevelData getPhysicalLevelData() {
        return level;
    }

    /**
     * Only the KX and the level ID are stored. The name, ports and labels are rebuilt from the
     * configuration when the equipment is created again.
     */
    public EquipmentData getEquipmentData() {
        return new PhysicalRouterLevelEquipmentData(kxID, level.getLevelId());
    }
}
