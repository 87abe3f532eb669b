package com.briberia.store.hibernatedb;

import static com.briberia.store.hibernatedb.StoreTestSupport.bean;
import static com.briberia.store.hibernatedb.StoreTestSupport.derbyStore;
import static com.briberia.store.hibernatedb.StoreTestSupport.postgresStore;
import static com.briberia.store.hibernatedb.StoreTestSupport.uuids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.briberia.store.StoreException;
import com.briberia.store.StoreFactory;
import com.briberia.store.hibernatedb.event.DatabaseEvent;
import com.briberia.store.hibernatedb.event.DatabaseEventTypeEnum;
import com.briberia.store.hibernatedb.operation.DefaultBatchOperation;
import com.briberia.store.hibernatedb.operation.ExportToRemote;
import com.briberia.store.hibernatedb.operation.ImportFromRemote;
import com.briberia.store.hibernatedb.operation.ProgressMonitorInterface;
import com.briberia.store.hibernatedb.operation.SendReloadServicesNotification;
import com.briberia.store.hibernatedb.util.ExportDataValidator;
import com.briberia.store.hibernatedb.util.StoreJdbcWrapper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The store on the PostgreSQL database of hibernatePostgresql.properties (127.0.0.1, role and
 * database "store"), as on a frame, and the export and import between it and a local Derby store.
 */
public class PostgresStoreTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void closeStore()
    {
        StoreTestSupport.reset();
    }

    @Test(timeout = 60000)
    public void changesAndReloadRequestsReachTheObservers() throws Exception
    {
        HibernateStore store = postgresStore();
        StoreJdbcWrapper db = store.getJDBCWrapper();
        db.clear("test.events");
        final BlockingQueue<Map<String, List<DatabaseEvent>>> events = new LinkedBlockingQueue<Map<String, List<DatabaseEvent>>>();
        store.addObserver(new Observer()
        {
            @SuppressWarnings("unchecked")
            public void update(Observable o, Object arg)
            {
                events.add((Map<String, List<DatabaseEvent>>) arg);
            }
        });
        final BlockingQueue<Object> lastObserverCalls = new LinkedBlockingQueue<Object>();
        store.setLastObserver(new Observer()
        {
            public void update(Observable o, Object arg)
            {
                lastObserverCalls.add("called");
            }
        });

        // asked again until the listener, which starts on its own thread, has subscribed
        DatabaseEvent reload = null;
        while (reload == null)
        {
            store.executeOperation(new SendReloadServicesNotification(), new Object[0]);
            reload = next(events, "RELOAD_SERVICES", 1000);
        }
        assertEquals(DatabaseEventTypeEnum.RELOAD_SERVICES, reload.getOptype());
        assertEquals("called", lastObserverCalls.poll(5, TimeUnit.SECONDS));

        db.save(bean("e1", 1, 10, "/", "one", "test.events", "<a/>"));
        DatabaseEvent added = next(events, "test.events", 10000);
        assertEquals(DatabaseEventTypeEnum.ADD, added.getOptype());
        assertEquals("e1", added.getUuid());
        // the event names the session that made it, so a client can tell its own changes
        assertEquals(store.getSessionInfo().getClientPort(), added.getClientPort());
    }

    @Test(timeout = 60000)
    public void aSlaveWaitsForTheFactoryDefaultsFlag() throws Exception
    {
        HibernateStore store = postgresStore();
        store.getJDBCWrapper();
        store.setDbHasFactoryDefaults(false);

        final HibernateStore slave = postgresStore();
        StoreFactory.setForbidEmptyDb(true);
        Thread start = new Thread()
        {
            public void run()
            {
                slave.getJDBCWrapper();
            }
        };
        start.start();
        start.join(2000);
        assertTrue(start.isAlive());

        slave.setDbHasFactoryDefaults(true);
        start.join(10000);
        assertFalse(start.isAlive());
        assertTrue(hasFactoryDefaultsTable(slave));

        slave.setDbHasFactoryDefaults(false);
        assertFalse(hasFactoryDefaultsTable(slave));
    }

    @Test(timeout = 120000)
    public void exportsLocalChangesToTheRemoteDatabaseAndImportsThemBack() throws Exception
    {
        HibernateStore remote = postgresStore();
        StoreJdbcWrapper remoteDb = remote.getJDBCWrapper();
        remoteDb.clear("test.sync");
        remoteDb.save(bean("sync.r1", 1, 10, "/", "remote only", "test.sync", "<r/>"));
        remoteDb.save(bean("sync.s1", 1, 10, "/", "shared", "test.sync", "<old/>"));

        HibernateStore local = derbyStore(folder.getRoot());
        StoreJdbcWrapper localDb = local.getJDBCWrapper();
        localDb.save(bean("sync.s1", 2, 20, "/", "shared", "test.sync", "<new/>"));
        localDb.save(bean("sync.l1", 1, 10, "/", "local only", "test.sync", "<l/>"));
        localDb.save(bean("sync.p1", 1, 10, "/", "kept here", "test.private", "<p/>"));

        Monitor monitor = new Monitor();
        ExportToRemote export = new ExportToRemote(new ExportDataValidator()
        {
            public boolean isDataValid(String beantype, String beanuuid)
            {
                return true;
            }

            public boolean isExportable(String beantype, String beanuuid)
            {
                return !beantype.equals("test.private");
            }
        });
        export.setProgressMonitor(monitor);
        local.executeOperation(export, new Object[] { "127.0.0.1", Boolean.TRUE });
        assertEquals("sync.l1=<l/> sync.s1=<new/> ", remoteContent(local));
        assertTrue(monitor.getNote(), monitor.getNote().startsWith("Cleanup completed"));

        localDb.delete("sync.l1");
        localDb.save(bean("sync.z1", 1, 10, "/", "local", "test.sync", "<z/>"));
        local.executeOperation(new ImportFromRemote(), new Object[] { "127.0.0.1", Boolean.TRUE });
        assertEquals("[sync.l1, sync.s1]", uuids(local, ""));
    }

    @Test
    public void importingADatabaseIntoItselfIsRefused() throws Exception
    {
        HibernateStore store = postgresStore();
        store.getJDBCWrapper().save(bean("i1", 1, 10, "/", "one", "test.import", "<a/>"));
        try
        {
            store.executeOperation(new ImportFromRemote(), new Object[] { "127.0.0.1", Boolean.TRUE });
            fail("imported from itself");
        }
        catch (StoreException expected)
        {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("Cannot import to the same database"));
        }
        assertEquals("[i1]", uuids(store, "WHERE BEANTYPE = 'test.import'"));
        store.getJDBCWrapper().clear("test.import");

        try
        {
            store.getRemoteConnection("");
            fail("connected to no host");
        }
        catch (StoreException expected)
        {
        }
    }

    @Test
    public void aBatchThatFailsPartwayLeavesNothingBehind() throws Exception
    {
        HibernateStore store = postgresStore();
        store.getJDBCWrapper().clear("test.batch");
        // the first 30 rows are sent as one batch before the last row's version fails to convert
        List<Object[]> rows = new ArrayList<Object[]>();
        for (int i = 10; i < 40; i++)
        {
            rows.add(bean("batch." + i, 1, 10, "/", "bean " + i, "test.batch", "<b/>"));
        }
        Object[] last = bean("batch.40", 1, 10, "/", "bean 40", "test.batch", "<b/>");
        last[1] = "one";
        rows.add(last);
        DefaultBatchOperation operation = new DefaultBatchOperation(DatabaseEventTypeEnum.ADD);
        operation.setJdbcWrapper(store.getJDBCWrapper());
        try
        {
            operation.execute(new Object[] { rows });
            fail("a row with a version that is no number was added");
        }
        catch (StoreException expected)
        {
        }
        assertEquals("[]", uuids(store, "WHERE BEANTYPE = 'test.batch'"));
    }

    private static DatabaseEvent next(BlockingQueue<Map<String, List<DatabaseEvent>>> events, String beanType, long timeout)
            throws InterruptedException
    {
        long end = System.currentTimeMillis() + timeout;
        for (long left = timeout; left > 0; left = end - System.currentTimeMillis())
        {
            Map<String, List<DatabaseEvent>> batch = events.poll(left, TimeUnit.MILLISECONDS);
            if (batch != null && batch.containsKey(beanType))
            {
                return batch.get(beanType).get(0);
            }
        }
        return null;
    }

    private static boolean hasFactoryDefaultsTable(HibernateStore store) throws Exception
    {
        Connection connection = store.getRemoteConnection("127.0.0.1");
        try
        {
            connection.createStatement().executeQuery("select * from factoryDefaultsInstalled").close();
            return true;
        }
        catch (SQLException absent)
        {
            return false;
        }
        finally
        {
            connection.close();
        }
    }

    private static String remoteContent(HibernateStore store) throws Exception
    {
        Connection connection = store.getRemoteConnection("127.0.0.1");
        try
        {
            ResultSet rows = connection.createStatement().executeQuery(
                    "select uuid, xmlstring from xmlbean where beantype like 'test.%' order by uuid");
            StringBuilder content = new StringBuilder();
            while (rows.next())
            {
                content.append(rows.getString(1)).append('=').append(rows.getString(2)).append(' ');
            }
            return content.toString();
        }
        finally
        {
            connection.close();
        }
    }

    /** What the program's progress dialog keeps. */
    private static class Monitor implements ProgressMonitorInterface
    {
        private int progress;
        private int maximum;
        private String note;

        public void increaseProgress(int value)
        {
            progress += value;
        }

        public int getProgress()
        {
            return progress;
        }

        public void setMaximum(int max)
        {
            maximum = max;
        }

        public int getMaximum()
        {
            return maximum;
        }

        public void setIndeterminate(boolean indeterminate)
        {
        }

        public void setNote(String note)
        {
            this.note = note;
        }

        public String getNote()
        {
            return note;
        }

        public void setNoteHeader(String noteHeader)
        {
        }

        public boolean isCanceled()
        {
            return false;
        }

        public void cancel()
        {
        }
    }
}
