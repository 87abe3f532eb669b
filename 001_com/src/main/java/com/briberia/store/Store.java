package com.briberia.store;

import com.briberia.store.hibernatedb.event.ObservableInterface;

import java.util.Observer;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * High level file/database management for Miranda
 */
public interface Store extends ObservableInterface
{
    /**
     * Name of the collection holding the store version record read back by getVersion.
     */
    public static final String STORE_VERSION_COLLECTION = "miranda.store.version";
    public static final String VERSION_ID = "version";
    
    /**
     * System property keys; DerbyStore reads these same names to build its connection url.
     */
    public static final String DB_ROOT_ENTRY_NAME = "xindice.db.root";
    public static final String DB_HOME_ENTRY_NAME = "xindice.db.home";
    
    /**
     * Property key controlling whether log entries are enabled for the store.
     */
    public static final String LOG_ENTRIES_ENABLED = "miranda.store.logEntriesEnable";

    /**
     * put the database back to its pristine state
     * 
     * @throws StoreException
     */
    public void clearDatabase() throws StoreException;
    

    /**
     * <p>Create a backup of the database</p>
     * 
     * @param out the zip stream to which to write
     * @param filter an optional filter for scoping the database backup
     * @throws StoreException
     */
    public void createZippedDatabase(ZipOutputStream out,
                                     DatabaseFilter filter)
            throws StoreException;

    /** merge a backup zip file into the database
     * 
     * @param in
     * @param strategy
     * @throws MergeConflict
     * @throws Exception 
     */
    public void mergeDatabase(ZipInputStream in,
                              MergeStrategy strategy)
            throws MergeConflict, Exception;

    
    /** The version of the database loaded by this store
     */
    public int getVersion();
    
    /** Flag to indicate if the (original) db has the factory defaults included
     */
    public void setDbHasFactoryDefaults(boolean dbHasFactoryDefaults);
    
    /**
     * Kept on the interface for implementations; the parameter name marks it as not for general
     * use.
     */
    public void setLastObserver(Observer doNotUse);
    
    public SessionInfo getSessionInfo();
}
