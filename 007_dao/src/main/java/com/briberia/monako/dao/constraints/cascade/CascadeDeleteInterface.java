package com.briberia.monako.dao.constraints.cascade;

import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.data.bean.Bean;

import java.util.List;

/**
 * The CascadeDeleteInterface define an interface for beans which need 
 * about their deletion in order to check their consistance.
 */
public interface CascadeDeleteInterface {
    
    /**
     * Method calling when a bean is about to be deleted. 
     * @param beanToBeDeleted the bean about to be deleted. Should 
     * not be modified.
     * @param dao the DAO of the calling bean.
     * @return a list of beans which had been modified or deleted in 
     * order to reflect the "cascade delete".
     * @throw DataConstraintException an exception thrown when some constraints
     * are not respected and the delete must not occur.
     */
    public List<Bean> onDelete(Bean beanToBeDeleted, BeanDAO dao) 
    throws DataConstraintException;
    
    /**
     * Method calling after a bean has really been deleted.
     */
    public void postDelete();
}
