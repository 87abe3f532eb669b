package com.briberia.icontrol.system;

import java.util.Map;

/**
 * Gives the {@link EquipmentFactory} named by the system property
 * "com.briberia.icontrol.system.EquipmentFactoryManager.factoryImpl" (a class with a public
 * no-argument constructor). Without it, no equipment type is known.
 */
public final class EquipmentFactoryManager {

    public static final String FACTORY_IMPL_PROPERTY = "com.briberia.icontrol.system.EquipmentFactoryManager.factoryImpl";

    private EquipmentFactoryManager() {
    }

    /**
     * @return a new instance of the configured factory
     */
    public static EquipmentFactory getFactory() {
        // Read on every call, so a change of the property applies to the next graph created.
        String className = System.getProperty(FACTORY_IMPL_PROPERTY);
        if (className == null) {
            // Knows no type, so every stored equipment is left out of the graph with a warning.
            return new EquipmentFactory() {
                public Equipment createEquipment(String equipmentType, Map properties) {
                    return null;
                }
            };
        }
        try {
            // Any failure, such as a missing class or one that is not an EquipmentFactory, is
            // wrapped below.
            return (EquipmentFactory) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create equipment factory " + className, e);
        }
    }
}
