package com.briberia.monako.dao.constraints;

import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.dao.config.InvalidConfigException;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;

/**
 * Constraint that checks that the foreign key property of a bean points to an existing bean in the foreign DAO.
 * Configured by the XML attributes 'foreign-object-dao' and 'foreign-key-property'.
 */
public class ForeignKeyPointerDataConstraint extends XMLConfiguredDataConstraint {

    private static final Log log = LogFactory.getLog(ForeignKeyPointerDataConstraint.class);

    private static final String FOREIGN_KEY_PROPERTY_ATTRIBUTE = "foreign-key-property";
    private static final String FOREIGN_OBJECT_DAO_ATTRIBUTE = "foreign-object-dao";
    private BeanClassEnum foreignObjectDAOType;
    private String foreignKeyProperty;

    /**
     * Initialize the constraint
     * 
     * @param element
     * @throws InvalidConfigException
     */
    public void init(Element element) throws InvalidConfigException {
        super.init(element);

        String foreignObjectDAO = element.getAttribute(FOREIGN_OBJECT_DAO_ATTRIBUTE);
        if (StringUtils.isEmpty(foreignObjectDAO)) {
            throw new InvalidConfigException("Missing attribute '" + FOREIGN_OBJECT_DAO_ATTRIBUTE + "'");
        }
        // The configured DAO name is resolved once at initialisation, so an unknown name fails
        // configuration rather than each check.
        foreignObjectDAOType = BeanClassEnum.getEnum(foreignObjectDAO);
        if (foreignObjectDAOType == null) {
            throw new InvalidConfigException("Unknown DAO '" + foreignObjectDAO + "'");
        }

        foreignKeyProperty = element.getAttribute(FOREIGN_KEY_PROPERTY_ATTRIBUTE);
        if (StringUtils.isEmpty(foreignKeyProperty)) {
            throw new InvalidConfigException("Missing attribute '" + FOREIGN_KEY_PROPERTY_ATTRIBUTE + "'");
        }
    }

    /**
     * Extracts foreign key and returns value as string
     * 
     * @param bean
     * @throws DataConstraintException
     */
    private String getForeignKey(Bean bean) throws DataConstraintException {
        try {
            return BeanUtils.getProperty(bean, foreignKeyProperty);
        } catch (IllegalAccessException e) {
            log.error("Cannot get bean property '" + foreignKeyProperty + "'", e);
            throw new DataConstraintException(DataConstraintErrorEnum.ERROR, bean, e);
        } catch (InvocationTargetException e) {
            log.error("Cannot get bean property '" + foreignKeyProperty + "'", e);
            throw new DataConstraintException(DataConstraintErrorEnum.ERROR, bean, e);
        } catch (NoSuchMethodException e) {
            log.error("Cannot get bean property '" + foreignKeyProperty + "'", e);
            throw new DataConstraintException(DataConstraintErrorEnum.ERROR, bean, e);
        }
    }

    /**
     * Check whether the bean's foreign key reference isn't broken
     * 
     * @param bean
     * @throws DataConstraintException
     *             If broken foreignkey is detected
     * @throws DAOException
     *             if any DAO error occurs
     */
    private void checkBean(BeanDAO dao, Bean bean) throws DataConstraintException, DAOException {
        try {
            BeanDAO foreignDAO;
           
            // When the checked DAO has an id, the foreign DAO is fetched for the same IP address,
            // so the reference is checked against the same host's data.
            if( dao.getDAOId() != null) {
               foreignDAO = DAOManager.getFactory().getBeanDAO(foreignObjectDAOType,dao.getDAOId().getIpAddress());
            } else {
               foreignDAO = DAOManager.getFactory().getBeanDAO(foreignObjectDAOType);
            }                                                                                 
            // Every check lists all UUIDs of the foreign DAO, so the cost grows with the foreign
            // table size for each bean checked.
            String[] uuids = foreignDAO.listUUID();
            // ArrayUtils.contains compares with equals and also accepts a null key, so a null
            // foreign key passes only if the list holds a null entry; otherwise it fails as
            // broken.
            if (!ArrayUtils.contains(uuids, getForeignKey(bean))) {
                log.error("Bean '" + bean.getUUID() + "' in " + dao.getName() + " has an broken foreignkey"
                        + " (there is no bean in '" + foreignObjectDAOType.getName() + "' with UUID '" + getForeignKey(bean) + "'");
                throw new DataConstraintException(errorCode, bean);
            }
        } catch (DAOManagerException e) {
            // A factory failure is rethrown as a DAOException, not a constraint violation, so
            // callers treat it as an infrastructure error.
            throw new DAOException("Unknown DAO '" + foreignObjectDAOType.getName() + "'", e);
        }
    }

    /**
     * Check all beans in a dao
     * 
     * @param dao
     * @throws DataConstraintException
     *             if inconsistency is found
     * @throws DAOException
     *             if any DAO error occurs
     */
    public void checkAllBeans(BeanDAO dao) throws DataConstraintException, DAOException {
        String[] uuids = dao.listUUID();
        for (int i = 0; i < uuids.length; i++) {
            try {
                // Beans removed between listing and retrieval are skipped.
                Bean bean = dao.retrieve(uuids[i]);
                checkBean(dao, bean);
            } catch (NotFoundException e) {
                // Ignore
            }
        }
    }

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
    public void checkWithNewBean(BeanDAO dao, Bean newBean) throws DataConstraintException, DAOException {
        checkBean(dao, newBean);
    }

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
    public void checkWithModifiedBean(BeanDAO dao, Bean oldBean, Bean newBean) throws DataConstraintException, DAOException {
        // Only the new version is checked; the old bean's reference does not matter once it is
        // replaced.
        checkBean(dao, newBean);
    }

    /**
     * Checks the constraint with a bean is going to be deleted
     * 
     * @param dao
     * @param oldBean
     */
    public void checkWithoutBean(BeanDAO dao, Bean oldBean) {
        // Not needed for this constraint
    }
}
