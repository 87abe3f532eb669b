/*
 * Groups catalog entries under category header rows in a flat list. Entries without property
 * descriptors are appended as they come; each descriptor files its entry under its named category,
 * or "Other", keyed by its index value. The category maps persist until clear, and a second pass
 * lays out headers in sorted order with their entries after them.
 */
package com.briberia.medit.plugins.system.catalog;

import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.DefaultListModel;

import org.apache.commons.lang.StringUtils;

public class CatalogListModel extends DefaultListModel {

    private static final String OTHER_CATEGORY_TAG = "Other";

    private final SortedSet<CatalogCategory> catalogCategories = new TreeSet<CatalogCategory>();
    private Map<CatalogCategory, SortedMap<Integer, CatalogEntry>> categoryEntryLists =
            new HashMap<CatalogCategory, SortedMap<Integer, CatalogEntry>>();

    public boolean isCellEditable(final int row, final int column) {
        return false;
    }

    @Override
    public void clear() {
        // The maps are cleared too, or else the next addElements would re-insert the old
        // categories and entries, since they are no longer in the list.
        super.clear();
        catalogCategories.clear();
        categoryEntryLists.clear();
    }

    public void addElements(final List<CatalogEntry> catalogEntries) {
        for (CatalogEntry entry : catalogEntries) {
            PropertyDescriptor[] propertyDescriptors = entry.getPropertyDescriptors();
            if (propertyDescriptors.length > 0) {
                for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
                    String category = (String) propertyDescriptor.getValue("CategoryName");
                    if (StringUtils.isBlank(category)) {
                        category = OTHER_CATEGORY_TAG;
                    }
                    CatalogCategory catalogCategory = new CatalogCategory(category);
                    SortedMap<Integer, CatalogEntry> entries = categoryEntryLists.get(catalogCategory);
                    if (entries == null) {
                        catalogCategories.add(catalogCategory);
                        entries = new TreeMap<Integer, CatalogEntry>();
                        categoryEntryLists.put(catalogCategory, entries);
                    }
                    Integer index = (Integer) propertyDescriptor.getValue("index");
                    // A missing or taken index falls back to the map's size: with keys 0 and 1
                    // taken, a second entry asking for 1 gets 2.
                    if (index == null || entries.containsKey(index)) {
                        index = entries.size();
                    }
                    entries.put(index, entry);
                }
            } else {
                super.addElement(entry);
            }
        }
        for (CatalogCategory categoryName : catalogCategories) {
            // Every known category is revisited on each call, so these contains checks stop
            // headers and entries from being added twice; an entry filed under several categories
            // appears only under the first in sort order.
            if (!contains(categoryName)) {
                super.addElement(categoryName);
            }
            SortedMap<Integer, CatalogEntry> sortedCatalogEntries = categoryEntryLists.get(categoryName);
            int categoryIndex = indexOf(categoryName);
            for (Map.Entry<Integer, CatalogEntry> entry : sortedCatalogEntries.entrySet()) {
                if (!contains(entry.getValue())) {
                    // The position is relative to the header: a header at 3 and key 2 gives 6;
                    // past the end, such as 9 in a list of 6, the entry is appended instead.
                    int elementIndex = categoryIndex + 1 + entry.getKey();
                    if (elementIndex > getSize()) {
                        super.addElement(entry.getValue());
                    } else {
                        super.insertElementAt(entry.getValue(), elementIndex);
                    }
                }
            }
        }
    }
}
