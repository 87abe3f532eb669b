package com.briberia.monako.sam.catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalog of the models the system can be built from, grouped by hardware kind ("frameware",
 * "cardware", "deviceware").
 */
public class Catalog {

    private final List<Hardware> hardwares = new ArrayList<Hardware>();

    public List<Hardware> getHardwares() {
        return hardwares;
    }

    public void addHardware(Hardware hardware) {
        hardwares.add(hardware);
    }

    /** The entry with the given model id, in any hardware kind, or null. */
    public Entry getEntry(String id) {
        // A linear search through every kind; when ids repeat across kinds the first match wins,
        // and a null id matches nothing.
        for (Hardware hardware : hardwares) {
            for (Entry entry : hardware.getEntries()) {
                if (entry.getId().equals(id)) {
                    return entry;
                }
            }
        }
        return null;
    }
}
