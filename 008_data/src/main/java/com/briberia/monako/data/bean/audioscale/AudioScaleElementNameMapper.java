/*
 * Gives Betwixt the XML element names for the audio scale converter. Each type name is looked up
 * in a fixed table, and any name not in the table goes to Betwixt's default mapper. One shared
 * instance is created on the first getInstance call.
 */
package com.briberia.monako.data.bean.audioscale;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.betwixt.strategy.DefaultNameMapper;
import org.apache.commons.betwixt.strategy.NameMapper;

/**
 * ElementNameMapper.
 */
public final class AudioScaleElementNameMapper implements NameMapper {

    /**
     * DEFAULT mapper.
     */
    public static final NameMapper DEFAULT_MAPPER = new DefaultNameMapper();


    /**
     * Instance attribute.
     */
    private static AudioScaleElementNameMapper instance;


    /**
     * Lookup table.
     */
    private Map lookup = new HashMap();


    /**
     * Constructor
     */
    private AudioScaleElementNameMapper() {
        // Keys must match exactly, including case, so a name such as "audioScaleBean" misses the
        // table and goes to the default mapper.
        lookup.put("AudioScaleBean", "scale");
        lookup.put("dynamicTablePoints", "dynamicTable");
        lookup.put("dynamicTablePoint", "conversion");
    }


    /**
     * Singleton implementation.
     */
    public static AudioScaleElementNameMapper getInstance() {
        if (instance == null) {
            instance = new AudioScaleElementNameMapper();
        }
        return instance;
    }


    /* (non-Javadoc)
     * @see org.apache.commons.betwixt.strategy.NameMapper#mapTypeToElementName(java.lang.String)
     */
    public String mapTypeToElementName(String typeName) {

        // A null name returns null without calling the default mapper.
        if (typeName == null) {
            return null;
        }

        String toReturn = (String) lookup.get(typeName);

        if (toReturn == null) {
            toReturn = DEFAULT_MAPPER.mapTypeToElementName(typeName);
        }

        return toReturn;

    }

}
