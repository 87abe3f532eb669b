/*
 * Base class for long-running store operations that may be cancelled. A caller injects the
 * progress monitor, the store and the JDBC wrapper through the setters before calling execute,
 * since subclasses read these protected fields while running. cancel is meant to be called while
 * execute runs.
 */
package com.briberia.store.hibernatedb.operation;

import com.briberia.store.StoreException;
import com.briberia.store.hibernatedb.HibernateStore;
import com.briberia.store.hibernatedb.util.StoreJdbcWrapper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class CancelableStoreOperation
{
    protected static final Log log = LogFactory.getLog(CancelableStoreOperation.class);

    protected ProgressMonitorInterface monitor = null;
    protected HibernateStore store = null;
    protected StoreJdbcWrapper jdbcWrapper = null;

    public abstract void execute(Object[] params) throws StoreException;

    public abstract void cancel();

    /**
     * The default only logs and leaves state alone; subclasses override it if aborting must
     * release resources.
     */
    public void abort()
    {
        log.debug("Aborting current operation.");
    }

    public void setProgressMonitor(ProgressMonitorInterface monitor)
    {
        this.monitor = monitor;
    }

    public void setStore(HibernateStore store)
    {
        this.store = store;
    }

    public void setJdbcWrapper(StoreJdbcWrapper jdbcWrapper)
    {
        this.jdbcWrapper = jdbcWrapper;
    }

}
