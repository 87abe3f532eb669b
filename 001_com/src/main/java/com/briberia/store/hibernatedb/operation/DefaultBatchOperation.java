/*
 * Writes a list of rows into the first table of HibernateStore.TABLES_TO_EXPORT in one
 * transaction, using DbUnit to insert, update or delete them as JDBC batches. execute gets a
 * connection from the inherited jdbcWrapper and turns auto-commit off. It configures DbUnit for
 * PostgreSQL types and batched statements, builds an in-memory table from the rows, runs the
 * operation chosen by the constructor type, and finally restores auto-commit. cancel may be called
 * from another thread: it sets a flag that execute checks between steps and closes the shared
 * connection, so a running statement fails.
 */
package com.briberia.store.hibernatedb.operation;

import com.briberia.store.StoreException;
import com.briberia.store.hibernatedb.HibernateStore;
import com.briberia.store.hibernatedb.event.DatabaseEventTypeEnum;
import com.briberia.store.hibernatedb.util.StoreExceptionUtil;

import java.sql.Connection;
import java.util.List;

import org.dbunit.database.DatabaseConfig;
import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.ForwardOnlyResultSetTableFactory;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.database.statement.ExtendedPreparedStatementFactory;
import org.dbunit.dataset.DefaultDataSet;
import org.dbunit.dataset.DefaultTable;
import org.dbunit.dataset.ITableMetaData;
import org.dbunit.ext.postgresql.PostgresqlDataTypeFactory;
import org.dbunit.operation.DatabaseOperation;

/**
 * A default batch operation implementation for the <code>HibernateStore</code> implementation. Can handle
 * ADD, UPDATE and DELETE database events. It relies on the <code>DbUnit</code> package.
 */
public class DefaultBatchOperation extends CancelableStoreOperation
{
    /**
     * Number of statements per JDBC batch, handed to DbUnit's statement factory together with the
     * progress monitor.
     */
    private static final int EXECUTE_BATCH_SIZE = 30;

    private Connection localJDBCConnection = null;
    /**
     * Volatile so that a cancel() on another thread is seen by the checks in execute.
     */
    private volatile boolean isCanceled = false;
    private DatabaseEventTypeEnum type = null;

    /**
     * Creates a new <code>DefaultBatchOperation</code>
     * 
     * @throws StoreException In case the operation type is null
     */
    public DefaultBatchOperation(DatabaseEventTypeEnum type) throws StoreException
    {
        // A null type would make the type.equals calls in execute fail, so it is refused here.
        if (type == null)
        {
            throw new StoreException("Invalid operation type");
        }
        this.type = type;
    }

    /**
     * @see com.briberia.store.hibernatedb.operation.CancelableStoreOperation#cancel()
     */
    public void cancel()
    {
        // The flag is set before the connection is closed, so an exception caused by the close is
        // logged by execute as a cancellation and not rethrown.
        isCanceled = true;
        if (localJDBCConnection != null)
        {
            // Errors on close are ignored because the connection is being dropped anyway.
            try
            {
                localJDBCConnection.close();
                localJDBCConnection = null;
            }
            catch (Exception e)
            {
            }
        }
        log.info("DefaultBatchOperation canceled.");
    }

    /**
     * @see com.briberia.store.hibernatedb.operation.CancelableStoreOperation#execute(java.lang.Object[])
     */
    @SuppressWarnings("unchecked")
    public void execute(Object params[]) throws StoreException
    {
        // Exactly one parameter is expected: a List of Object[] rows.
        if (params == null || params.length != 1)
        {
            throw new StoreException("Invalid parameters : " + params);
        }

        List list = (List) params[0];

        Object oldValue = null;
        // Restored in the finally block; it stays true if getAutoCommit is never reached.
        boolean oldAutoCommitFlag = true;
        String url = "";

        try
        {
            // Requires setJdbcWrapper to have been called, otherwise this line fails and the error
            // is rethrown as a StoreException.
            localJDBCConnection = jdbcWrapper.getConnection();
            oldAutoCommitFlag = localJDBCConnection.getAutoCommit();
            // set autocommit to false during operation
            localJDBCConnection.setAutoCommit(false);

            IDatabaseConnection connection = new DatabaseConnection(localJDBCConnection);
            url = localJDBCConnection.getMetaData().getURL();
            log.info("Local URL is : " + url + " autoCommit=" + localJDBCConnection.getAutoCommit());

            // Canceled ?
            if (isCanceled)
            {
                // Returning here skips the commit; no statement has run yet, and finally still
                // restores auto-commit.
                return;
            }

            DatabaseConfig cfg = connection.getConfig();
            // Forward-only result sets avoid loading whole tables while DbUnit reads metadata.
            cfg.setProperty(DatabaseConfig.PROPERTY_RESULTSET_TABLE_FACTORY, new ForwardOnlyResultSetTableFactory());
            // enable add batch statement
            cfg.setFeature(DatabaseConfig.FEATURE_BATCHED_STATEMENTS, true);
            // set postgresql datatype factory
            cfg.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY, new PostgresqlDataTypeFactory());
            cfg.setProperty(DatabaseConfig.PROPERTY_STATEMENT_FACTORY, new ExtendedPreparedStatementFactory(
                    EXECUTE_BATCH_SIZE, monitor));

            // build empty table        
            ITableMetaData mdata = connection.createDataSet(HibernateStore.TABLES_TO_EXPORT).getTableMetaData(
                    HibernateStore.TABLES_TO_EXPORT[0]);
            // The table starts with columns only; each Object[] must list its values in that
            // table's column order.
            DefaultTable table = new DefaultTable(mdata);

            for (Object[] o : (List<Object[]>) list)
            {
                table.addRow(o);
            }

            // Canceled ?
            if (isCanceled)
            {
                return;
            }

            // An empty list runs no statement, but the empty transaction is still committed.
            if (table.getRowCount() > 0)
            {
                // Canceled ?
                if (isCanceled)
                {
                    return;
                }

                String req = null;
                // For any type other than ADD, UPDATE or DELETE no operation runs and req stays
                // null, which is then passed to the monitor.
                if (type.equals(DatabaseEventTypeEnum.ADD))
                {
                    req = "Inserting : " + table.getRowCount() + " beans";
                    log.info(req);
                    DatabaseOperation.INSERT.execute(connection, new DefaultDataSet(table));
                }
                else if (type.equals(DatabaseEventTypeEnum.UPDATE))
                {
                    req = "Updating : " + table.getRowCount() + " beans";
                    log.info(req);
                    DatabaseOperation.UPDATE.execute(connection, new DefaultDataSet(table));
                }

                else if (type.equals(DatabaseEventTypeEnum.DELETE))
                {
                    req = "Deleting : " + table.getRowCount() + " beans";
                    log.info(req);
                    DatabaseOperation.DELETE.execute(connection, new DefaultDataSet(table));
                }

                if (monitor != null)
                {
                    monitor.setNote(req);
                }
            }

            // commit now
            localJDBCConnection.commit();
        }
        catch (Exception ex)
        {
            // Null if cancel already closed the connection, in which case no rollback is tried.
            if (localJDBCConnection != null)
            {
                // roll back, so restoring autocommit below commits nothing of the failed batch
                try
                {
                    localJDBCConnection.rollback();
                }
                catch (Exception rollback)
                {
                    // The original exception is logged, not the rollback failure.
                    log.error("Could not rollback.", ex);
                }
            }
            // If canceled this probably cause an exception, chances are high this is because of the cancel
            if (isCanceled)
            {
                // Cancelling closes the connection mid-operation, so errors are expected and the
                // exception is not rethrown.
                log.info("Canceling BatchOperation caused the following exception : " + ex.getMessage());
            }
            else
            {
                // Otherwise this is really an exception
                log.error("BatchOperation exception.", ex);

                // rethrow as store exception
                throw StoreExceptionUtil.getStoreException(ex);
            }
        }
        finally
        {
            try
            {
                // Skipped when cancel has nulled the field, since that connection is already
                // closed.
                if (localJDBCConnection != null)
                {
                    // Restoring auto-commit here also leaves the connection as the wrapper handed
                    // it out.
                    localJDBCConnection.setAutoCommit(oldAutoCommitFlag);
                    localJDBCConnection = null;
                }
            }
            catch (Exception ex)
            {
                log.warn("Could not close local connection : " + ex.getMessage());
            }
        }
    }

}
