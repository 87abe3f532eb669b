package com.briberia.monako.dao.constraints;

import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.data.bean.Bean;

/**
 * Common interface for all types constraints.
 */
public interface DataConstraint {

    /**
     * Checks the constraint with a bean that is going to be created
     * 
     * @param dao
     * @param newBean
     * @throws DataConstraintException
     *             if constraint isn't fulfilled
     * @throws DAOException
     *             if another DAO error occurs
     */
    public void checkWithNewBean(BeanDAO dao, Bean newBean) throws DataConstraintException, DAOException;

    /**
     * Checks the constraint with a new version of a bean that is going to be updated
     * 
     * @param dao
     * @param oldBean
     * @param newBean
     * @throws DataConstraintException
     *             if constraint isn't fulfilled
     * @throws DAOException
     *             if another DAO error occurs
     */
    public void checkWithModifiedBean(BeanDAO dao, Bean oldBean, Bean newBean) throws DataConstraintException, DAOException;

    /**
     * Checks the constraint with a bean is going to be deleted
     * 
     * @param dao
     * @param oldBean
     * @throws DataConstraintException
     *             if constraint isn't fulfilled
     * @throws DAOException
     *             if another DAO error occurs
     */
    public void checkWithoutBean(BeanDAO dao, Bean oldBean) throws DataConstraintException, DAOException;

    /**
     * Check all beans in a dao
     * 
     * @param dao
     * @throws DataConstraintException
     *             if inconsistency is found
     * @throws DAOException
     *             if any DAO error occurs
     */
    public void checkAllBeans(BeanDAO dao) throws DataConstraintException, DAOException;

    /**
     * Check whether the constraint is checked only online
     * 
     * @return true if constraint is only for online
     */
    public boolean isCheckOnlyOnline();

}
