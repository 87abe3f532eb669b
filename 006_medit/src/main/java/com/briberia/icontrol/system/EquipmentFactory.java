package com.briberia.icontrol.system;

import java.util.Map;

/**
 * Creates the equipments of a {@link SystemGraph} from their stored type and properties.
 */
public interface EquipmentFactory {

    /**
     * @return the equipment, or null if this factory does not know the type
     */
    Equipment createEquipment(String equipmentType, Map properties);
}
