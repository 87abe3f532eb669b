package com.briberia.monako.dao;

import com.briberia.monako.dao.constraints.DataConstraintException;

import org.apache.commons.lang.ClassUtils;

/**
 * DAO manager JMX interface.
 *
 */
public interface DAOManagerMBean {
    /** MBean domain */
    public static final String MBEAN_DOMAIN = ClassUtils.getPackageName(DAOManagerMBean.class);
    /** mbean name */
    public static final String MBEAN_NAME = MBEAN_DOMAIN + ":name=DAOManager";


    /**
     * Generates an SQL database report>.
     *
     * @return SQL database report as String.
     */
    String generateDatabaseReport();

    /**
     * Reports current database integrity. <p> If a DataConstraintException or DAOException is thrown,
     * then it is guaranteed that the DAO has a problem
     *
     * @return Database integrity report
     * @throws DataConstraintException problem with data integrity
     * @throws DAOException            problem accessing backing store
     * @throws DAOManagerException     problem with dao
     */
    boolean reportDatabaseIntegrity()
            throws DataConstraintException, DAOException, DAOManagerException;
}
