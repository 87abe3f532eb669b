package com.briberia.monako.dao;

import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;

/**
 * This class is the manager for beans in the database. More or less it sort of manages a set of DAOs
 * that can be access, changed or whatever. Multiple implementations could be used. Each would be initialized
 * by a different string returned by the getName method.
 */
public interface DAOFactory {
    /**
     * The key that is used to determine if we should use hibernate or the file system dao implementations
     */
    public static final String USE_HIBERNATE = "dao.useHibernate";


    /**
     * returns a default DAO to access data
     *
     * @param <T>   the class of the bean
     * @param clazz the clazz of the objects that will ber returned
     * @return a default DAO to access data
     * @throws DAOException base exception
     */
    <T extends Bean> BeanDAO<T> getBeanDAO(final BeanClassEnum<T> clazz)
            throws DAOException;

    /**
     * Provides a BeanDAO for a specific collection
     *
     * @param <T>            the class of the bean
     * @param clazz          the class of the objects that will be returned
     * @param collectionName name of the collections being accessed
     * @return a DAO to access this collection
     * @throws DAOException base exception
     */
    <T extends Bean> BeanDAO<T> getBeanDAO(final BeanClassEnum<T> clazz, final String collectionName)
            throws DAOException;

    /**
     * Provides a BeanDAO for a specific collection
     *
     * @param <T>            the class of the bean
     * @param clazz          the class of the objects that will be returned
     * @param collectionName name of the collections being accessed
     * @param startId indicates which index to start from
     * @param size    the size of the collection. This pagination helps retrieve only the smaller amount
     * @return a DAO to access this collection
     * @throws DAOException base exception
     */
    <T extends Bean> BeanDAO<T> getBeanDAO(
            final BeanClassEnum<T> clazz,
            final String collectionName,
            final int startId,
            final int size) throws DAOException;

    /**
     * clear the cache or internal connections to the DAOs
     */
    void clearDAOCache();

    /**
     * may clear an internal DAO that would cache connections to find beans that are not in
     * the widget realm.
     */
    void clearDAOsInternalCache();
}
