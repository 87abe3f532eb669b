/*
 * Hands out bean DAOs and caches them in static maps that every instance of the factory shares.
 * Local DAOs are kept per bean type, and each one is registered as an observer of the store
 * instance. Remote DAOs are kept per bean type and catalog, and each is built over a JDBC wrapper
 * that all DAOs of the same catalog share. clearDAOCache releases and empties all three maps, so
 * the next lookup builds fresh DAOs and wrappers.
 */
package com.briberia.monako.dao.impl.server;

import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOFactory;
import com.briberia.monako.dao.impl.DAOId;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.store.StoreFactory;
import com.briberia.store.hibernatedb.util.StoreJdbcWrapper;

import java.util.HashMap;
import java.util.Map;

public class ServerDAOFactory implements DAOFactory {

    /**
     * Local DAOs keyed by bean type; an entry is added on the first getBeanDAO(bce) for that type
     * and stays until clearDAOCache.
     */
    private static Map<BeanClassEnum, BeanDAO> localBeanDaos = new HashMap<BeanClassEnum, BeanDAO>();

    
    /**
     * Remote DAOs keyed by a DAOId made from bean type and catalog.
     */
    private static Map<DAOId, BeanDAO> remoteBeanDaos = new HashMap<DAOId, BeanDAO>();
    
    /**
     * JDBC wrappers keyed by catalog name, so two bean types on one catalog share a wrapper built
     * with the timeouts of the first request for that catalog.
     */
    private static Map<String, StoreJdbcWrapper> remoteJdbcWrapper = new HashMap<String, StoreJdbcWrapper>();

    
    /**
     * {@link DAOFactory#getBeanDAO(BeanClassEnum)}
     */
    @SuppressWarnings("unchecked")
	public synchronized <T extends Bean> BeanDAO<T> getBeanDAO(BeanClassEnum<T> bce) throws DAOException {
    	// On a miss the new DAO is subscribed to the store instance before it is cached, so it
    	// receives store notifications from its first use.
    	BeanDAO beanDAO = (BeanDAO)localBeanDaos.get(bce);
        if (beanDAO == null) {
        	beanDAO = new HibernateServerBeanDAO<T>(bce);
        	StoreFactory.getStoreInstance().addObserver(beanDAO);
            localBeanDaos.put(bce, beanDAO);
        }
        return beanDAO;
    }

    /**
     * {@link DAOFactory#clearDAOCache()}
     */
    public synchronized void clearDAOCache(){
        // Local DAOs drop their listeners and release resources before the map is cleared; remote
        // DAOs below only release resources.
        for (Map.Entry<BeanClassEnum, BeanDAO> entry : localBeanDaos.entrySet()) {
        	BeanDAO value = entry.getValue();
			value.unbindAllDAOListener();
			value.cleanupResources();
        }
        localBeanDaos.clear();

        // Remote bean daos.
        for (Map.Entry<DAOId, BeanDAO> entry : remoteBeanDaos.entrySet()) {
        	BeanDAO value = entry.getValue();
        	value.cleanupResources();
        }
        
        remoteBeanDaos.clear();
        // Wrappers go with the remote DAOs, so the next remote lookup for a catalog creates a new
        // wrapper with the timeouts given then.
        remoteJdbcWrapper.clear();
    }

    /**
     * {@link DAOFactory#clearDAOsInternalCache()}
     */
    public synchronized void clearDAOsInternalCache() {
    	
    	  // Only local DAOs have their internal cache cleared; remote DAOs and the three maps stay
    	  // as they are.
    	  for (Map.Entry<BeanClassEnum, BeanDAO> entry : localBeanDaos.entrySet()) {
          	BeanDAO value = entry.getValue();
          	value.clearDAOCache();
          }
    }        

    /**
     * {@link DAOFactory#getBeanDAO(BeanClassEnum, java.lang.String)}
     */
    public synchronized <T extends Bean> BeanDAO<T> getBeanDAO(BeanClassEnum<T> bce, String catalog) throws DAOException{
    	// Uses the StoreJdbcWrapper default timeouts, which take effect only if no wrapper exists
    	// yet for this catalog.
    	return getBeanDAO(bce, catalog, StoreJdbcWrapper.DEFUALT_SPECIFIC_SOCKET_CONNECT_TIMEOUT.intValue(),
    			StoreJdbcWrapper.DEFAULT_SPECIFIC_SOCKET_TIMEOUT.intValue());
    }
    
	/**
     * Returns the bean DAO of the given catalog, creating and caching it along with its JDBC wrapper
     * when needed.
     */
    @SuppressWarnings("unchecked")
	public synchronized <T extends Bean> BeanDAO<T> getBeanDAO(BeanClassEnum<T> bce, String catalog, int socketConnectTimeout, int socketSendTimeout) throws DAOException {
    	// A null type or a null or empty catalog is refused before any map is read.
    	if (bce == null || catalog == null || catalog.equals("")) {
    		throw new DAOException("Invalid arguments!");
    	}
    	
		DAOId remoteDaoId = new DAOId(bce, catalog);
	
		// A cached DAO for this type and catalog is returned as is, and the timeout arguments are
		// then ignored.
		BeanDAO remoteBeanDAO = remoteBeanDaos.get(remoteDaoId);
        if (remoteBeanDAO == null) {
        	StoreJdbcWrapper jdbcWrapper = (StoreJdbcWrapper)remoteJdbcWrapper.get(catalog);	
	        if (jdbcWrapper == null) {
	        	jdbcWrapper=new StoreJdbcWrapper(catalog, socketConnectTimeout, socketSendTimeout);
	        	remoteJdbcWrapper.put(catalog, jdbcWrapper);
	        }
	        
	        remoteBeanDAO = new HibernateServerBeanDAO<T>(remoteDaoId, jdbcWrapper);
	        remoteBeanDaos.put((DAOId)remoteDaoId, remoteBeanDAO);
		}
        
        return remoteBeanDAO;
    }
}
