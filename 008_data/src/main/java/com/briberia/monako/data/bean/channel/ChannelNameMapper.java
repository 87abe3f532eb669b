package com.briberia.monako.data.bean.channel;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.betwixt.strategy.DefaultNameMapper;
import org.apache.commons.betwixt.strategy.NameMapper;

/**
 * An implementation of the {@link org.apache.commons.betwixt.strategy.NameMapper} interface
 * for channel beans.
 * <p>
 * Maps the channel bean type names to their XML element names and falls back
 * to a {@link DefaultNameMapper} for all other types.
 */
public final class ChannelNameMapper implements NameMapper {

    /** fallback mapper for types not in the lookup table */
    public static final NameMapper DEFAULT_MAPPER = new DefaultNameMapper();
    
    /** Maps non-conventional type names to their element name */
    private Map lookup = new HashMap();
    /**
     * The lazy singleton has no synchronisation, so concurrent first calls may each build an
     * instance; any one of them maps the same way.
     */
    private static ChannelNameMapper instance;

    /** Construct a new instance of <code>ChannelNameMapper</code> */
    private ChannelNameMapper() {
       lookup.put("ChannelBean", "channel");
       lookup.put("ChannelItemBean", "channelItem");

    }
    public static ChannelNameMapper getInstance(){
      if (instance == null){
        instance = new ChannelNameMapper();
      }
      return instance;
    }

    /**
     * Turns a type name into an XML element name.
     * Non-conventional types are looked up in a table
     * to return the appropiate name, else the default mapper is used.
     * @param typeName java.lang.String
     * @return java.lang.String
     */
    public String mapTypeToElementName(String typeName) {
        // Null in gives null out; names not in the table go to the default Betwixt mapper.
        if (typeName == null)
            return null;
        String elementName = (String) lookup.get(typeName);
        if (elementName == null) {
            elementName = DEFAULT_MAPPER.mapTypeToElementName(typeName);
        }
        return elementName;
    }

}
