package com.briberia.store.hibernatedb.operation;

import com.briberia.store.StoreException;
import com.briberia.store.hibernatedb.HibernateStore;
import com.briberia.store.hibernatedb.util.StoreExceptionUtil;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Sends "NOTIFY reloadServices" on the store's database, so that every listener on it
 * (PostgresqXmlBeanListener) raises a RELOAD_SERVICES event. Takes no parameters.
 */
public class SendReloadServicesNotification extends CancelableStoreOperation
{
    @Override
    public void execute(Object[] params) throws StoreException
    {
        Connection connection = null;
        try
        {
            // A fresh local connection is taken for each call and closed in the finally block,
            // whatever happens to the statement.
            connection = store.getLocalConnection();
            Statement statement = connection.createStatement();
            statement.execute("NOTIFY " + HibernateStore.RELOAD_SERVICES_MSG);
            statement.close();
            // the local connection does not commit on its own, and a notification is only sent on commit
            connection.commit();
        }
        catch (Exception e)
        {
            // Any failure reaches the caller as a StoreException, and nothing is committed then.
            throw StoreExceptionUtil.getStoreException(e);
        }
        finally
        {
            if (connection != null)
            {
                try
                {
                    connection.close();
                }
                catch (Exception e)
                {
                    // A failed close is only logged, so it never hides how the notify itself
                    // ended.
                    log.debug("Could not close connection : " + e.getMessage());
                }
            }
        }
    }

    /**
     * A single statement: nothing to stop.
     */
    @Override
    public void cancel()
    {
    }
}
