package com.briberia.monako.dao.constraints.cascade;

import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.dao.constraints.DataConstraintErrorEnum;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * DefaultCascadeDelete implementation. 
 * Override the onDelete in order to implement a more sophisticated
 * behavior.
 */
public class DefaultCascadeDelete implements CascadeDeleteInterface {

    /**
     * Log4j logger;
     */
    private static final Logger log = Logger.getLogger(
            DefaultCascadeDelete.class);

    /**
     * Class of bean related by the cascade delete.
     */
    private final BeanClassEnum beanEnum;  

    /**
     * Flag specifying if the cache should be cleared or not.
     */
    private boolean mustClearDAOCache = false;
    /**
     * Constructor with the type of bean to cascade delete. 
     */
    public DefaultCascadeDelete(String beanType) {
        beanEnum = BeanClassEnum.getEnum(beanType);
    }
    
    /**
     * Return a list of bean which had been modified or deleted in 
     * order to reflect the "cascade delete".
     */
    public List<Bean> onDelete(Bean beanToBeDeleted, BeanDAO dao) throws DataConstraintException {
        // The returned list holds the beans found under the deleted bean's path; this method only
        // retrieves and checks them, the deletion itself is left to the caller.
        List<Bean> deletedBeans = new Vector<Bean>();
        try {
            BeanDAO beanDAO = null;
            // A DAO with an id lives on another node, so the related DAO is fetched from that
            // node's address; otherwise the local one is used.
            if(dao.getDAOId() != null) {
                // Retreive the dao from other node
                beanDAO = DAOManager.getFactory().getBeanDAO(beanEnum, dao.getDAOId().getIpAddress());
            } else {
                // Local dao
                beanDAO = DAOManager.getFactory().getBeanDAO(beanEnum);             
            }
            
            // Search beans with xpath.
            String[] uuids = beanDAO.getUUIDs("/" + beanToBeDeleted.getUUID());
            if(uuids.length > 0) { 
                log.info("Cascade delete for bean : uuid=" + 
                        beanToBeDeleted.getUUID() + " friendlyName=" + 
                        beanToBeDeleted.getFriendlyName() + " type=" + 
                        beanToBeDeleted.getBeanType());
                 
                for(int i = 0; i < uuids.length; i++) {
                    Bean beanToDelete = beanDAO.retrieve(uuids[i]);
                    // Each related bean is checked against the DAO's integrity as if it were
                    // absent, so a constraint failure stops the delete before the list is
                    // returned.
                    beanDAO.checkDAOIntegrityWithoutBean(beanToDelete);
                    deletedBeans.add(beanToDelete);
                    log.info("Deleting bean : uuid=" + 
                        beanToDelete.getUUID() + " friendlyName=" + 
                        beanToDelete.getFriendlyName() + " type=" + 
                        beanToDelete.getBeanType());
                    // Set once any related bean is found, so postDelete clears the cache only when
                    // the search results may have changed.
                    mustClearDAOCache = true;
                }
            }
        } catch (DAOException e) {
            log.error("Error calling onDelete.", e);
            throw new DataConstraintException(DataConstraintErrorEnum.ERROR, beanToBeDeleted, e);
        } catch (DAOManagerException e) {
            log.error("Error calling onDelete.", e);
            throw new DataConstraintException(DataConstraintErrorEnum.ERROR, beanToBeDeleted, e);
        } catch (NotFoundException e) {
        }
        return deletedBeans;
    }
    

    /** 
     * Method calling after a bean has really been deleted.
     */
    public void postDelete() {
        // If some beans have been deleted, reset the cache
        // in order for the xPath search to work again correctly.
        if(mustClearDAOCache) {
            try {
                DAOManager.getFactory().getBeanDAO(beanEnum).clearDAOCache();
            } catch (Exception e) {
                log.error("Error calling postDelete.", e);
            }
            // Reset even if clearing failed, so one failure does not trigger repeated clears on
            // later deletes.
            mustClearDAOCache = false;
        } 
    }
}
