package com.briberia.store.hibernatedb;

import static com.briberia.store.hibernatedb.StoreTestSupport.bean;
import static com.briberia.store.hibernatedb.StoreTestSupport.derbyStore;
import static com.briberia.store.hibernatedb.StoreTestSupport.uuids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.briberia.store.StoreException;
import com.briberia.store.StoreFactory;
import com.briberia.store.StoreRuntimeException;
import com.briberia.store.hibernatedb.event.DatabaseEventTypeEnum;
import com.briberia.store.hibernatedb.operation.DefaultBatchOperation;
import com.briberia.store.hibernatedb.util.CustomConnectionProvider;
import com.briberia.store.hibernatedb.util.HibernateDefaultMergeStrategy;
import com.briberia.store.hibernatedb.util.StoreJdbcWrapper;
import com.briberia.store.hibernatedb.util.StoreJdbcWrapperException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.hibernate.cfg.Environment;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The store on embedded Derby in a temporary folder.
 */
public class DerbyStoreTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void closeStore()
    {
        StoreTestSupport.reset();
    }

    @Test
    public void createsTheSchemaOnFirstUseAndKeepsBeansAcrossRestarts() throws Exception
    {
        HibernateStore store = derbyStore(folder.getRoot());
        assertTrue(store instanceof DerbyStore);
        StoreJdbcWrapper db = store.getJDBCWrapper();
        db.save(bean("u1", 1, 10, "/", "one", "t", "<a/>"));
        db.save(bean("u2", 1, 10, "/x", "two", "t", "<b/>"));
        db.save(bean("u3", 1, 10, "/", "other", "t2", "<c/>"));
        assertEquals("[u1, u2]", uuids(store, "WHERE BEANTYPE = 't'"));

        db.update(bean("u1", 2, 20, "/", "one", "t", "<a2/>"));
        assertEquals("<a2/>", db.get("u1").getValue(0, "XMLSTRING"));
        db.delete("u2");
        db.clear("t2");
        assertEquals("[u1]", uuids(store, ""));
        assertEquals(1, store.getVersion());

        // the uuid is the key
        try
        {
            db.save(bean("u1", 1, 10, "/", "again", "t", "<a/>"));
            fail("a second bean with the same uuid was saved");
        }
        catch (StoreJdbcWrapperException expected)
        {
        }
        assertEquals(0, db.get("missing").getRowCount());

        // a second start finds the schema and does not create it again
        store = derbyStore(folder.getRoot());
        assertEquals("[u1]", uuids(store, ""));
    }

    @Test
    public void restoresABackupZip() throws Exception
    {
        HibernateStore store = derbyStore(folder.getRoot());
        StoreJdbcWrapper db = store.getJDBCWrapper();
        String xml = "<bean name=\"a &amp; &quot;b&quot;\">caf\u00e9 &lt;1&gt;</bean>";
        db.save(bean("u1", 3, 10, "/p", "one", "t", xml));
        db.save(bean("u2", 1, 10, "/p", "two", "t", "<b/>"));
        db.save(bean("u4", 1, 10, "/p", null, "t", "<d/>"));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        store.createZippedDatabase(zip, null);
        zip.close();

        db.delete("u1");
        db.save(bean("u3", 1, 10, "/", "three", "t", "<c/>"));
        ZipInputStream backup = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        store.mergeDatabase(backup, HibernateDefaultMergeStrategy.getInstance());

        assertEquals("[u1, u2, u4]", uuids(store, ""));
        assertEquals(xml, db.get("u1").getValue(0, "XMLSTRING"));
        // a bean without a friendly name comes back without one
        assertNull(db.list("SELECT FRIENDLYNAME FROM xmlbean WHERE UUID = 'u4'").getValue(0, "FRIENDLYNAME"));
        assertEquals(3L, ((Number) db.get("u1").getValue(0, "VERSION")).longValue());
    }

    @Test
    public void mergesALegacyBackupAndRollsBackABrokenOne() throws Exception
    {
        HibernateStore store = derbyStore(folder.getRoot());
        StoreJdbcWrapper db = store.getJDBCWrapper();
        db.save(bean("old", 1, 10, "/", "old", "t", "<old/>"));

        store.mergeDatabase(legacyZip("t/u7", "<bean path=\"/p\" friendlyName=\"seven\"/>",
                                      "t/u8", "<bean friendlyName=\"no path\"/>"), HibernateDefaultMergeStrategy.getInstance());
        assertEquals("[u7]", uuids(store, ""));
        assertEquals("/p", db.list("SELECT PATH, FRIENDLYNAME FROM xmlbean").getValue(0, "PATH"));

        try
        {
            store.mergeDatabase(legacyZip("t/u9", "<bean path=\"/\"/>", "no-type", "<bean path=\"/\"/>"),
                                 HibernateDefaultMergeStrategy.getInstance());
            fail("an entry without its bean type was merged");
        }
        catch (ArrayIndexOutOfBoundsException expected)
        {
        }
        assertEquals("[u7]", uuids(store, ""));
    }

    @Test
    public void clearEmptiesTheDatabase() throws Exception
    {
        HibernateStore store = derbyStore(folder.getRoot());
        store.getJDBCWrapper().save(bean("u1", 1, 10, "/", "one", "t", "<a/>"));
        store.clearDatabase();
        assertEquals("[]", uuids(store, ""));
    }

    @Test
    public void batchOperationsAddUpdateAndDeleteInOneCommit() throws Exception
    {
        HibernateStore store = derbyStore(folder.getRoot());
        batch(store, DatabaseEventTypeEnum.ADD, bean("b1", 1, 10, "/", "one", "t", "<a/>"),
              bean("b2", 1, 10, "/", "two", "t", "<b/>"));
        batch(store, DatabaseEventTypeEnum.UPDATE, bean("b2", 2, 20, "/", "two", "t", "<b2/>"));
        batch(store, DatabaseEventTypeEnum.DELETE, new Object[] { "b1" });
        assertEquals("[b2]", uuids(store, ""));
        assertEquals("<b2/>", store.getJDBCWrapper().get("b2").getValue(0, "XMLSTRING"));

        try
        {
            new DefaultBatchOperation(null);
            fail("a batch without a type was made");
        }
        catch (StoreException expected)
        {
        }
    }

    @Test
    public void aStoreConfigFileSetsTheSystemProperties() throws Exception
    {
        File properties = folder.newFile("store.properties");
        FileWriter writer = new FileWriter(properties);
        writer.write("property = " + HibernateStore.HIBERNATE_SPECIFIC_CONFIG + "=" + StoreTestSupport.DERBY_CONFIG + "\n"
                     + "property = xindice.db.home=" + folder.getRoot().getAbsolutePath() + "\n");
        writer.close();
        File definition = folder.newFile("store-config.xml");
        writer = new FileWriter(definition);
        writer.write("<configuration><properties fileName=\"" + properties.getAbsolutePath() + "\"/></configuration>");
        writer.close();

        StoreTestSupport.reset();
        System.setProperty(StoreFactory.STORE_CONFIG_LOCATION, definition.getAbsolutePath());
        try
        {
            StoreFactory.reinitialize();
            assertTrue(StoreFactory.getStoreInstance() instanceof DerbyStore);
            assertEquals(folder.getRoot().getAbsolutePath(), System.getProperty("xindice.db.home"));
        }
        finally
        {
            System.clearProperty(StoreFactory.STORE_CONFIG_LOCATION);
        }
    }

    @Test
    public void aStoreClassThatCannotBeLoadedFailsAtGetStoreInstance() throws Exception
    {
        derbyStore(folder.getRoot());
        System.setProperty(StoreFactory.STORE_CLASS, "com.briberia.store.NoSuchStore");
        try
        {
            StoreFactory.reinitialize();
            StoreFactory.getStoreInstance();
            fail("a store was returned for a class that isn't there");
        }
        catch (StoreRuntimeException expected)
        {
        }
        finally
        {
            System.clearProperty(StoreFactory.STORE_CLASS);
        }
    }

    private static void batch(HibernateStore store, DatabaseEventTypeEnum type, Object[]... rows) throws Exception
    {
        DefaultBatchOperation operation = new DefaultBatchOperation(type);
        operation.setJdbcWrapper(store.getJDBCWrapper());
        operation.execute(new Object[] { Arrays.asList(rows) });
    }

    private static ZipInputStream legacyZip(String... namesAndContents) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < namesAndContents.length; i += 2)
        {
            zip.putNextEntry(new ZipEntry(namesAndContents[i]));
            zip.write(namesAndContents[i + 1].getBytes("UTF-8"));
            zip.closeEntry();
        }
        zip.close();
        return new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test(timeout = 20000)
    public void aMissingDatabaseFailsOnceTheRetriesAreSpent() throws Exception
    {
        derbyStore(folder.getRoot());
        Properties props = new Properties();
        props.setProperty(Environment.DRIVER, "org.apache.derby.jdbc.EmbeddedDriver");
        props.setProperty(Environment.URL, "jdbc:derby:" + new File(folder.getRoot(), "missing").getAbsolutePath());
        System.setProperty(HibernateStore.MAX_CONNECTION_RETRIES, "1");
        try
        {
            CustomConnectionProvider provider = new CustomConnectionProvider();
            provider.configure(props);
            provider.getConnection();
            fail("a connection to a missing database was returned");
        }
        catch (SQLException expected)
        {
        }
        finally
        {
            System.clearProperty(HibernateStore.MAX_CONNECTION_RETRIES);
        }
    }
}
