package com.briberia.icontrol.asi.mpegts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A decoded MPEG-TS descriptor: its tag, the name of its type and its fields. A descriptor that
 * loops over entries (one per language, for instance) has one set of fields per entry.
 */
public class Descriptor {

    private final int tag;
    private final String typeName;
    /**
     * One map per entry. A decoder without a loop adds one map, and a looping one given no whole
     * entry adds none.
     */
    private final List<Map<String, String>> properties = new ArrayList<Map<String, String>>();

    public Descriptor(int tag, String typeName) {
        this.tag = tag;
        this.typeName = typeName;
    }

    public int getTag() {
        return tag;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * @return the sets of fields, each by field name in the order of the descriptor
     */
    public List<Map<String, String>> getProperties() {
        // The list itself is returned, so callers see sets added later and changes they make show
        // up here.
        return properties;
    }

    /**
     * Starts a new set of fields.
     */
    Map<String, String> addPropertySet() {
        // LinkedHashMap keeps the fields in the order they are put, which is the order of the
        // descriptor.
        Map<String, String> set = new LinkedHashMap<String, String>();
        properties.add(set);
        return set;
    }
}
