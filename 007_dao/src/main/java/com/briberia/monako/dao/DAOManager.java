package com.briberia.monako.dao;

import com.briberia.commons.management.MBeanUtils;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.dao.impl.server.ServerDAOFactory;
import com.briberia.monako.data.bean.BeanClassEnum;

import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is the manager for beans in the database. More or less it sort of manages a set of DAOs
 * that can be access, changed or whatever. Multiple implementations could be used. Each would be initialized
 * by a different string returned by the getName method.
 */
public class DAOManager
        implements DAOManagerMBean {
    private static final Log log = LogFactory.getLog(DAOManager.class);

    /**
     * name of the property used to decide which factory instance to instanciate
     */
    public static final String FACTORY_KEY = "com.briberia.monako.dao.factoryImpl";

    /** The default class that is instanciated form here */
    private static final String DEFAULT_DAO_FACTORY = ServerDAOFactory.class.getName();

    private static DAOFactory instance;


    /** Default Constructor private on purpose. */
    private DAOManager() {
    }


    /**
     * Creates and returns a bean factory.
     *
     * @return A DAOFactory instance depending on value of the System property FACTORY_KEY
     * @throws DAOManagerException exception that is wrapping the actual exception
     */
    public static synchronized DAOFactory getFactory()
            throws DAOManagerException {
        if (instance == null) {
            // The property is read only while no instance exists. A change made after the first
            // call has no effect until clearFactoryCache.
            String fact =
                    System.getProperty(FACTORY_KEY, DEFAULT_DAO_FACTORY);
            try {
                // The class named by the property needs an accessible no-argument constructor.
                // Each reflection failure is rethrown wrapped in a DAOManagerException.
                instance =
                        (DAOFactory) Class
                                .forName(fact)
                                .newInstance();
            } catch (ClassNotFoundException e) {
                throw new DAOManagerException(
                        "Cannot instanciate the DAOFactory since Class " + fact + " cannot be found", e);
            } catch (InstantiationException e) {
                throw new DAOManagerException(
                        "Cannot instanciate the DAOFactory since Class " + fact + " is not instanciable", e);
            } catch (IllegalAccessException e) {
                throw new DAOManagerException(
                        "Cannot instanciate the DAOFactory since Class " + fact + " is not accessible", e);
            }

            // Runs again whenever the factory is rebuilt after clearFactoryCache. Any exception is
            // only logged, and the factory is still returned.
            try {
                MBeanUtils.registerMBean(
                        new DAOManager(),
                        DAOManagerMBean.MBEAN_NAME,
                        DAOManagerMBean.class);
            } catch (Exception e) {
                // fails to init mbean
                log.error("init - Failed to register DAOManager MBean: " + e.getMessage());
            }
        }
        return instance;
    }

    /**
     * @inheritDoc
     */
    public String generateDatabaseReport() {
        return DAOUtil.getDatabaseReport();
    }

    /**
     * @inheritDoc
     */
    public boolean reportDatabaseIntegrity()
            throws DataConstraintException, DAOException, DAOManagerException {
        // Never returns false. A failed check surfaces only as one of the thrown exceptions.
        checkDatabaseIntegrity();
        return true;
    }


    /**
     * tests the integrity of the database.
     *
     * @throws DataConstraintException integrity contraint violated
     * @throws DAOException            base exception
     * @throws DAOManagerException     base exception
     */
    public static void checkDatabaseIntegrity()
            throws DataConstraintException, DAOException, DAOManagerException {
        // Checks the DAO of every bean class and stops at the first exception.
        for (Iterator iterator = BeanClassEnum.iterator();
             iterator.hasNext(); ) {
            BeanClassEnum bce = (BeanClassEnum) iterator.next();
            getFactory().getBeanDAO(bce).checkDAOIntegrity();
        }
    }

    /**
     * Clears the factory so that the next call to get factory would system property and create a new
     * factory instance
     */
    public static synchronized void clearFactoryCache() {
        // References already obtained from the old factory are not affected.
        instance = null;
    }
}
