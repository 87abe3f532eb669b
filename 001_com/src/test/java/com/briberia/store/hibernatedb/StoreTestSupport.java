package com.briberia.store.hibernatedb;

import com.briberia.store.StoreFactory;

import java.io.File;
import java.util.Arrays;

/**
 * Points the store at embedded Derby in a folder or at the PostgreSQL database of
 * hibernatePostgresql.properties (127.0.0.1), the way the programs set it up, and resets it.
 */
final class StoreTestSupport
{
    static final String DERBY_CONFIG = "com/briberia/store/hibernatedb/util/hibernateDerbyEmbedwCaching.properties";
    static final String MACHINE_ADDRESS = "com.briberia.executive.machine.inetaddress";

    private StoreTestSupport()
    {
    }

    static HibernateStore derbyStore(File home)
    {
        // Reset before setting properties, so nothing from an earlier store remains.
        reset();
        System.setProperty(HibernateStore.HIBERNATE_SPECIFIC_CONFIG, DERBY_CONFIG);
        System.setProperty("xindice.db.home", home.getAbsolutePath());
        // Derby's log goes into the home folder and is removed with it.
        System.setProperty("derby.stream.error.file", new File(home, "derby.log").getAbsolutePath());
        return openStore();
    }

    /** The master machine's store: 127.0.0.1 is this machine, so the listener and triggers are set up. */
    static HibernateStore postgresStore()
    {
        reset();
        System.setProperty(MACHINE_ADDRESS, "127.0.0.1");
        return openStore();
    }

    private static HibernateStore openStore()
    {
        // The xmlbean mapping must be added before the factory builds the store.
        HibernateStore.addMappingResource("com/briberia/monako/data/pojos/XmlBean.hbm.xml");
        StoreFactory.reinitialize();
        return (HibernateStore) StoreFactory.getStoreInstance();
    }

    static void reset()
    {
        HibernateStore.reinitialize();
        StoreFactory.reinitialize();
        // Allows empty databases again, since a test may have forbidden them.
        StoreFactory.setForbidEmptyDb(false);
        System.clearProperty(HibernateStore.HIBERNATE_SPECIFIC_CONFIG);
        System.clearProperty(MACHINE_ADDRESS);
        System.clearProperty("xindice.db.home");
    }

    /** A row of the xmlbean table in its column order. */
    static Object[] bean(String uuid, long version, long lastModified, String path, String name, String type, String xml)
    {
        // Example: bean("u1", 1, 10, ...) gives uuid u1, version 1, null, lastModified 10, 1, then
        // path, name, type and XML.
        return new Object[] { uuid, version, null, lastModified, 1L, path, name, type, xml };
    }

    static String uuids(HibernateStore store, String where) throws Exception
    {
        // where goes between the table and ORDER BY: pass "" for all beans or a WHERE clause.
        return Arrays.toString(store.getJDBCWrapper().listUUIDs("SELECT UUID FROM xmlbean " + where + " ORDER BY UUID"));
    }
}
