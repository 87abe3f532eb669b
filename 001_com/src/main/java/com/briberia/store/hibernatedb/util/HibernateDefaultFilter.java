package com.briberia.store.hibernatedb.util;

import com.briberia.store.DatabaseFilter;

/**
 * The default filter for hibernate, which includes every collection
 * and every resource.
 *
 * <i>This class implement the singleton pattern.</i>
 *
 */
public class HibernateDefaultFilter implements DatabaseFilter
{

    private static HibernateDefaultFilter instance = null;

    /**
     * Singleton, constructed through the getInstance call.
     */
    private HibernateDefaultFilter()
    {
        // singleton enforcement
    }

    /**
     * Always returns true
     * @see com.briberia.store.DatabaseFilter#isCollectionIncluded(java.lang.String)
     */
    public boolean isCollectionIncluded(String collection)
    {
        return true;
    }

    /**
     * Always returns true
     * @see com.briberia.store.DatabaseFilter#isResourceIncluded(java.lang.String, java.lang.String)
     */
    public boolean isResourceIncluded(String collection, String resource)
    {
        return true;
    }

    /**
     * Get a unique instance for this filter
     *
     * @return the default hibernate filter
     */
    public static HibernateDefaultFilter getInstance()
    {
        // Lazy creation without synchronization can build more than one instance under concurrent
        // calls. Since the class has no state, that makes no difference to results.
        if( instance == null )
        {
            instance = new HibernateDefaultFilter();
        }
        return instance;
    }
}
