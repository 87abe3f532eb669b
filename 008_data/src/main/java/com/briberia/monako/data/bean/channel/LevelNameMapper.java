/*
 * Supplies Betwixt element names for the level converter: the type name LevelBean maps to "level",
 * and every other type falls back to DefaultNameMapper. getInstance lazily creates one shared
 * instance, and its constructor fills the lookup table.
 */
package com.briberia.monako.data.bean.channel;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.betwixt.strategy.DefaultNameMapper;
import org.apache.commons.betwixt.strategy.NameMapper;

/**
 * A NameMapper which is used to give user-friendly XML element names for the LevelBean.
 */
public final class LevelNameMapper  implements NameMapper
{
    public static final NameMapper DEFAULT_MAPPER = new DefaultNameMapper();

    private static LevelNameMapper instance;

    private Map lookup = new HashMap();

    /**
     * Singleton pattern. Private constructor.
     */
    private LevelNameMapper()
    {
        this.lookup.put("LevelBean", "level");
    }

    /**
     * @return a LevelNameMapper instance
     */
    public static LevelNameMapper getInstance()
    {
        if (instance == null) {
            instance = new LevelNameMapper();
        }
        return instance;
    }

    public String mapTypeToElementName(String type)
    {
        if ( type == null )
        {
            return null;
        }
        // A table hit wins; a miss, such as any type other than LevelBean, is handed to the
        // default mapper.
        String answer = (String) lookup.get( type );
        if ( answer == null )
        {
            answer = DEFAULT_MAPPER.mapTypeToElementName( type );
        }
        return answer;
    }
}
