package com.briberia.monako.dao;

import com.briberia.monako.data.bean.Bean;

import java.util.Collection;
import java.util.List;

/**
 * Defines DAO infrastructure that may hold multiple beans in DAO representation.<br> This might be
 * an XML or In momory DAO and would be used to build XML, or do complex lookup depending on the reference
 * of the parent
 * folder. Persistant hibernate DAOs should not implement this interfaces since they would rely on
 * persistence. Rather, there is a Transient class where there is no persistence and beans are always
 * in memory.
 */
public interface DAOContent {
    /**
     * Add a bean into the dao
     *
     * @param bean bean to add
     */
    void addBean(Bean bean);

    /**
     * Removes this bean from the list
     *
     * @param bean bean to remove
     * @return the bean that was removed
     */
    Bean removeBean(Bean bean);

    /**
     * Search for the bean that has the same uuid
     *
     * @param uuid the uuid of the bean to search for
     * @return the bean or null if it was not found
     */
    Bean getBean(String uuid);

    /**
     * Search for the bean that has the same uuid or the the friendlyName/path combo
     *
     * @param uuid         the uuid of the bean to search for (can be null)
     * @param friendlyName the friendlyName of the bean to search for (can be null)
     * @param path         the path of the bean to search for (can be null)
     * @return the bean or null if it was not found
     */
    Bean getBean(String uuid, String friendlyName, String path);

    /**
     * Iterator of beans
     *
     * @return Iterator of Beans in the content
     */
    Collection<Bean> getBeans();

    /**
     * Add a DAO content into this dao
     *
     * @param daoContent content of a dao
     */
    void add(DAOContent daoContent);

    /**
     * Replace a specific bean with another one
     *
     * @param oldBean bean to remove
     * @param newBean bean to add
     */
    void replaceBean(Bean oldBean, Bean newBean);

    /**
     * Returns a list of beans of a particular type
     *
     * @param clazz class to search for
     * @return list of beans subclass clazz
     */
    List<Bean> getBeans(String clazz);
}
