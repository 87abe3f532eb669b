package com.briberia.monako.data.bean.display;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.betwixt.strategy.DefaultNameMapper;
import org.apache.commons.betwixt.strategy.NameMapper;

/**
 * Construct the mappings between the DisplayModelBean and its respective XML descriptor.
 * Implements the singleton pattern.
 */
public final class DisplayModelNameMapper implements NameMapper {
    
    /** the instance of the class. */
    private static DisplayModelNameMapper instance;
    
    /** The default mapper used for the JavaBeans. */
    public static final NameMapper DEFAULT_MAPPER = new DefaultNameMapper();

    /** Map the classes to their respective element names. */
    private Map lookup = null;
    
    /**
     * Return the instance of the class.
     * @return DisplayModelNameMapper The instance.
     */
    public static DisplayModelNameMapper getInstance() {
        // This lazy initialisation is unsynchronised. Racing threads may create more than one
        // instance, which is harmless because every instance holds the same fixed map.
        if (instance == null) {
            instance = new DisplayModelNameMapper();
        }
        
        return instance;
    }
    
    
    /**
     * DisplayModelNameMapper constructor.
     */
    private DisplayModelNameMapper() {
        
        lookup = new HashMap();
        // The key is the simple class name. Any other type falls through to the default mapper.
        lookup.put("DisplayModelBean", "displayModel");

    }


    /* (non-Javadoc)
     * @see org.apache.commons.betwixt.strategy.NameMapper#mapTypeToElementName(java.lang.String)
     */
    public String mapTypeToElementName(final String className) {
        // A null class name gives null, and the default mapper is never consulted for it.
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
