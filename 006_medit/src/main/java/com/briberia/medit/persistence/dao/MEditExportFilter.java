/*
 * Single shared export DatabaseFilter: it includes a collection only when isUserCollection, the
 * negation of isInternalCollection, holds, and it includes every resource.
 */
package com.briberia.medit.persistence.dao;

import com.briberia.store.DatabaseFilter;

public class MEditExportFilter implements DatabaseFilter {
    private static final MEditExportFilter fINSTANCE = new MEditExportFilter();

    private MEditExportFilter() {
        super();
    }

    public static MEditExportFilter getInstance() {
        return fINSTANCE;
    }

    public boolean isCollectionIncluded(String aCollectionUri) {
        return isUserCollection(aCollectionUri);
    }

    public boolean isUserCollection(String aCollectionUri) {
        return !isInternalCollection(aCollectionUri);
    }

    /**
     * Returns true for any URI, so isUserCollection and isCollectionIncluded return false for
     * every collection.
     */
    public boolean isInternalCollection(String aCollectionUri) {
        return true;
    }

    public boolean isResourceIncluded(String aCollectionUri, String aResource) {
        return true;
    }
}
