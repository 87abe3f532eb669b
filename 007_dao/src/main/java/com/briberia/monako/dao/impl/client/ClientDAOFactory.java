/*
 * Caches client-side bean DAOs and hands them out, bound either to the local store or to a remote
 * host. Local DAOs are keyed by bean class and subscribed to the store instance as observers.
 * Remote DAOs are keyed by bean class plus host and share one JDBC wrapper per host. All three
 * maps are static, so every factory instance shares one cache, and clearDAOCache empties all of
 * them.
 */
package com.briberia.monako.dao.impl.client;

import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOFactory;
import com.briberia.monako.dao.impl.DAOId;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.store.StoreFactory;
import com.briberia.store.hibernatedb.util.StoreJdbcWrapper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class ClientDAOFactory implements DAOFactory
{
    /**
     * Holds one DAO per bean class, filled lazily by the single-argument getBeanDAO and touched
     * only inside synchronized methods.
     */
    private static Map<BeanClassEnum, BeanDAO> localBeanDaos = new HashMap<BeanClassEnum, BeanDAO>();
    /**
     * Keyed by a DAOId built from bean class and host, so the same class on two hosts gets two
     * DAOs.
     */
    private static Map<DAOId, BeanDAO> remoteBeanDaos = new Hashtable<DAOId, BeanDAO>();
    /**
     * Holds one JDBC wrapper per host string, reused by every remote DAO for that host whatever
     * its bean class.
     */
    private static Map<String, StoreJdbcWrapper> remoteJdbcWrapper = new Hashtable<String, StoreJdbcWrapper>();


    public synchronized <T extends Bean>
        BeanDAO<T> getBeanDAO(BeanClassEnum<T> bce) throws DAOException
    {
        BeanDAO dao = localBeanDaos.get(bce);
        if (dao == null)
        {

            dao = new HibernateClientDAO(bce);

            // Only local DAOs are registered as store observers; the remote DAOs created below are
            // not.
            StoreFactory.getStoreInstance().addObserver(dao);
            localBeanDaos.put(bce, dao);

        }//end if
        return dao;
    }//end getBeanDAO

    public synchronized void clearDAOCache()
    {
        // first delete the local daos
        for (Map.Entry<BeanClassEnum,BeanDAO> entry : localBeanDaos.entrySet())
        {
            BeanDAO dao = entry.getValue();
            // unsubscribe change listener if any
            dao.unbindAllDAOListener();
            // cleanup resources
            dao.cleanupResources();
        }//end for
        localBeanDaos.clear();

        // second, delete the remote daos
        for (Map.Entry<DAOId,BeanDAO> entry : remoteBeanDaos.entrySet())
        {
            BeanDAO dao = entry.getValue();
            // cleanup resources
            dao.cleanupResources();
        }//end for
        remoteBeanDaos.clear();

        // Wrappers are only dropped from the map, so the next remote request for a host builds a
        // fresh wrapper with the timeouts it passes.
        remoteJdbcWrapper.clear();
    }//end clearDAOCache

    public synchronized void clearDAOsInternalCache()
    {
        // Unlike clearDAOCache, this keeps the cached DAO objects and only asks each local DAO to
        // clear its own cache; remote DAOs are left alone.
        for (Map.Entry<BeanClassEnum,BeanDAO> entry : localBeanDaos.entrySet())
        {
            BeanDAO dao = entry.getValue();
            dao.clearDAOCache();
        }//end for
    }//end clearDAOsInternalCache

    public synchronized <T extends Bean> BeanDAO<T> getBeanDAO
            (BeanClassEnum<T> bce, String host) throws DAOException
    {
        // Falls back to the wrapper's default connect and socket timeouts.
        return getBeanDAO(bce, host, StoreJdbcWrapper.DEFUALT_SPECIFIC_SOCKET_CONNECT_TIMEOUT.intValue(), StoreJdbcWrapper.DEFAULT_SPECIFIC_SOCKET_TIMEOUT.intValue());
    }//end getBeanDAO

    public synchronized <T extends Bean>
        BeanDAO<T> getBeanDAO(BeanClassEnum<T> bce, String host, int connectTimeout, int socketTimeout) throws DAOException
    {
        if (bce == null || host == null || host.equals("")) throw new DAOException("Invalid arguments!");
        
        DAOId dbo = new DAOId(bce, host);
        BeanDAO dao = remoteBeanDaos.get(dbo);
        if (dao == null)
        {
            // check JDBC pool
            StoreJdbcWrapper jw = remoteJdbcWrapper.get(host);
            // Timeouts only take effect when a host's wrapper is first built: if a 5000/10000 call
            // creates it, a later 1000/2000 call for another bean class reuses the 5000/10000
            // wrapper.
            if (jw == null)
            {
                jw = new StoreJdbcWrapper(host, connectTimeout, socketTimeout);
                remoteJdbcWrapper.put(host, jw);
            }//end if

            dao = new HibernateClientDAO(dbo, jw);

            remoteBeanDaos.put(dbo, dao);
        }//end if
        return dao;
    }//end getBeanDAO
}//end ClientDAOFactory
