package com.briberia.monako.data.bean.equipmentlayout;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.betwixt.strategy.HyphenatedNameMapper;
import org.apache.commons.betwixt.strategy.NameMapper;

/**
 * Construct the mappings between the EquipmentLayoutBean and their respective XML descriptors. Implements the singleton pattern.
 * 
 */
public final class EquipmentLayoutNameMapper implements NameMapper {
    
    /** The instance of the class. */
    private static EquipmentLayoutNameMapper instance;
    
    /** The default mapper used for the JavaBeans. */
    public static final NameMapper DEFAULT_MAPPER = new HyphenatedNameMapper();
    
    /** Map the classes to their respective element names. */
    private Map lookup;
    
    /**
     * Return the instance of the class.
     * @return EquipmentLayoutNameMapper The instance.
     */
    public static EquipmentLayoutNameMapper getInstance() {
        // This lazy initialisation is unsynchronised. Duplicate instances are harmless because the
        // mapping is fixed.
        if (instance == null) {
            instance = new EquipmentLayoutNameMapper();
        }
        
        return instance;
    }
    
    /**
     * EquipmentLayoutNameMapper constructor.
     */
    private EquipmentLayoutNameMapper() {
        // The keys are simple class names. Classes that are not listed get the hyphenated default,
        // so for example "LinkBean" becomes "link-bean".
        lookup = new HashMap();
        // These names have to match EquipmentLayoutLexical, which the Digester rules use when
        // parsing.
        lookup.put("EquipmentLayoutBean", "equipment-layout");
        lookup.put("ClusterLayoutBean", "cluster-layout");
        lookup.put("FrameLayoutBean", "frame-layout");
        lookup.put("SlotLayoutBean", "slot-layout");
        lookup.put("CardModelBean", "card-model");
        lookup.put("DeviceModelBean", "device-model");
    }

    /* (non-Javadoc)
     * @see org.apache.commons.betwixt.strategy.NameMapper#mapTypeToElementName(java.lang.String)
     */
    public String mapTypeToElementName(final String className) {
        // A null class name gives null, and the default mapper is not consulted.
        if (className == null) {
            return null;
        } else {
            // get the corresponding class alias if it exists.
            String elementName = (String) lookup.get(className);
            if (elementName == null) {
                // No alias with the class so we let the default implementation
                // deal with the class to get the element name.
                elementName = DEFAULT_MAPPER.mapTypeToElementName(className);
            }
            return elementName;
        }
    }
}
