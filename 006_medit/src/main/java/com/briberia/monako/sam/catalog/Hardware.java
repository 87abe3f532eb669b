package com.briberia.monako.sam.catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of one hardware kind of the catalog; the tag names the kind ("frameware",
 * "cardware", "deviceware").
 */
public class Hardware {

    private final String tag;
    private final List<Entry> entries = new ArrayList<Entry>();

    public Hardware(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /**
     * The live list, in the order entries were added; Catalog.getEntry searches it in that order.
     */
    public List<Entry> getEntries() {
        return entries;
    }

    public void addEntry(Entry entry) {
        entries.add(entry);
    }
}
