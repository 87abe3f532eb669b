/*
 * Wraps a named catalog item, its description and an attached user object as a Transferable with
 * exactly one data flavor, so that the entry itself can be dragged or copied. toString returns the
 * name, which is the text a table cell shows for the entry.
 */
package com.briberia.medit.plugins.system.catalog;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyDescriptor;

public class CatalogEntry implements Transferable {
    private String name;
    private String desc;
    private Object userData;

    private DataFlavor[] flavors;

    public CatalogEntry(String name, String desc, Object userData, DataFlavor flavor) {
        this.name = name;
        this.desc = desc;
        this.userData = userData;
        // The single flavor is held as a one-element array so that getTransferDataFlavors can
        // return it directly, while getFlavor reads index 0.
        this.flavors = new DataFlavor[] { flavor };
    }

    public String toString() {
        return name;
    }

    public Object getUserData() {
        return userData;
    }

    public DataFlavor getFlavor() {
        return flavors[0];
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return desc;
    }

    /**
     * The descriptors that file this entry under catalog categories. The hardware catalog gives
     * its entries none, so they are listed uncategorized.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        return new PropertyDescriptor[0];
    }

    // implement Transferable methods:
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for (int i = 0; i < flavors.length; i++) {
            if (flavors[i].equals(flavor))
                return true;
        }
        return false;
    }

    public Object getTransferData(DataFlavor flavor) {
        // Returns this entry for any requested flavor; the argument is not checked against the
        // flavors array.
        return this;
    }
}
