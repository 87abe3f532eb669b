package com.briberia.monako.dao;

import com.briberia.monako.data.bean.Bean;

/**
 * Clients wishing to listen to changes done to a DAO can implement this interface and register
 * using the addDAOListener method
 *
 */
public interface DAOListener<B extends Bean> {
    /**
     * This method must be overwritten to listen for properties modifications
     *
     * @param bean bean that was added
     */
    void beanAdded(B bean);

    /**
     * This method must be overwritten to listen for properties modifications
     *
     * @param bean bean that was modified
     */
    void beanUpdated(B bean);

    /**
     * This method must be overwritten to listen for properties modifications
     *
     * @param uuid uuid of bean that was removed
     */
    void beanRemoved(String uuid);

    /**
     * This method is used to notify multiple changes in the dao content
     */
    void daoContentChanged();
}
