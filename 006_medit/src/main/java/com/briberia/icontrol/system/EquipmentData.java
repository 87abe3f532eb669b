package com.briberia.icontrol.system;

import java.util.Map;
import java.util.TreeMap;

/**
 * The stored form of an {@link Equipment}: its type and the string properties from which the
 * {@link EquipmentFactory} of that type creates it again.
 */
public class EquipmentData {

    private final String type;
    /**
     * A TreeMap keeps the properties ordered by name, so the saved text does not depend on the
     * order they were set.
     */
    private final Map<String, String> properties = new TreeMap<String, String>();

    public EquipmentData(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * @return the properties, ordered by name
     */
    public Map<String, String> getProperties() {
        return properties;
    }

    /**
     * Setting a name again replaces its value.
     */
    public void setProperty(String name, String value) {
        properties.put(name, value);
    }
}
