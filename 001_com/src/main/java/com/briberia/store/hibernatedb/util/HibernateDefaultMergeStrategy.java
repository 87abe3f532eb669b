package com.briberia.store.hibernatedb.util;

import com.briberia.store.MergeConflict;
import com.briberia.store.MergeError;
import com.briberia.store.MergeStrategy;

/**
 * Default merge strategy used for hibernate, which does nothing on merge.
 *
 * <i>This class implement the singleton pattern.</i>
 *
 */
public class HibernateDefaultMergeStrategy implements MergeStrategy
{

    private static HibernateDefaultMergeStrategy instance = null;

    /**
     * Singleton, use the call to getInstance.
     */
    private HibernateDefaultMergeStrategy()
    {
        // create a singleton
    }

    /**
     * @see com.briberia.store.MergeStrategy#beginMerge()
     */
    public void beginMerge() throws MergeConflict
    {
        // nothing to do
    }

    /**
     * @see com.briberia.store.MergeStrategy#completeMerge()
     */
    public void completeMerge() throws MergeConflict
    {
        // nothing to do
    }

    /**
     * @see com.briberia.store.MergeStrategy#mergeResource(java.lang.String, java.lang.String, java.lang.String)
     */
    public void mergeResource(String collection, String resource, String content) throws MergeConflict, MergeError
    {
        // nothing to do
    }

    /**
     * Get a unique instance of this object
     * @return the default hibernate merge strategy
     */
    public static HibernateDefaultMergeStrategy getInstance()
    {
        // Lazy creation without synchronization can build more than one instance under concurrent
        // calls. Every method is empty, so any instance behaves the same.
        if( instance == null )
        {
            instance = new HibernateDefaultMergeStrategy();
        }
        return instance;
    }

}
