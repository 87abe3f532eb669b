package com.briberia.medit.plugins.system.catalog;

/**
 * A heading of the catalog list. Categories are equal when their names are, and sort by name.
 */
public class CatalogCategory implements Comparable<CatalogCategory> {

    private final String name;

    /**
     * The name must not be null: compareTo, equals and hashCode all dereference it.
     */
    public CatalogCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int compareTo(CatalogCategory other) {
        return name.compareTo(other.name);
    }

    public boolean equals(Object obj) {
        return obj instanceof CatalogCategory && name.equals(((CatalogCategory) obj).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
