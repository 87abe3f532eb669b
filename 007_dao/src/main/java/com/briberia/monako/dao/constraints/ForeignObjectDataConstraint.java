package com.briberia.monako.dao.constraints;

import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.BeanMatcher;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.dao.config.InvalidConfigException;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;

/**
 * Constraint that prevents deleting a bean that is still referenced by beans of another DAO.
 * Configured by the XML attributes 'foreign-key-dao' and 'foreign-key-property'.
 */
public class ForeignObjectDataConstraint extends XMLConfiguredDataConstraint {

    private static final Log log = LogFactory.getLog(ForeignObjectDataConstraint.class);

    private static final String FOREIGN_KEY_PROPERTY_ATTRIBUTE = "foreign-key-property";
    private static final String FOREIGN_KEY_DAO_ATTRIBUTE = "foreign-key-dao";
    private BeanClassEnum foreignKeyDAOType;
    private String foreignKeyProperty;

    /**
     * Initialize the constraint
     * 
     * @param element
     * @throws InvalidConfigException
     */
    public void init(Element element) throws InvalidConfigException {
        super.init(element);

        String foreignKeyDAO = element.getAttribute(FOREIGN_KEY_DAO_ATTRIBUTE);
        if (StringUtils.isEmpty(foreignKeyDAO)) {
            throw new InvalidConfigException("Missing attribute '" + FOREIGN_KEY_DAO_ATTRIBUTE + "'");
        }
        foreignKeyDAOType = BeanClassEnum.getEnum(foreignKeyDAO);
        if (foreignKeyDAOType == null) {
            throw new InvalidConfigException("Unknown DAO '" + foreignKeyDAO + "'");
        }

        foreignKeyProperty = element.getAttribute(FOREIGN_KEY_PROPERTY_ATTRIBUTE);
        if (StringUtils.isEmpty(foreignKeyProperty)) {
            throw new InvalidConfigException("Missing attribute '" + FOREIGN_KEY_PROPERTY_ATTRIBUTE + "'");
        }
    }

    /**
     * Check all beans in a dao
     * 
     * @param dao
     */
    public void checkAllBeans(BeanDAO dao) {
        // Not needed for this constraint
        // Can't be broken since this is the object that is foreign referenced
    }

    /**
     * Checks the constraint with a bean that is going to be created
     * 
     * @param dao
     * @param newBean
     */
    public void checkWithNewBean(BeanDAO dao, Bean newBean) {
        // Not needed for this constraint
        // Can't be broken by creating a object that isn't foreign referenced
    }

    /**
     * Checks the constraint with a new version of a bean that is going to be updated
     * 
     * @param dao
     * @param oldBean
     * @param newBean
     */
    public void checkWithModifiedBean(BeanDAO dao, Bean oldBean, Bean newBean) {
        // Not checked for this constraint
    }

    /**
     * Builds a bean matcher for finding beans that foreign reference us
     * 
     * @param bean
     *            to look for
     * @return BeanMatcher
     */
    private BeanMatcher createBeanMatcher(Bean bean) {
        // The UUID is captured in a final local so the anonymous matcher can read it.
        final String foreignUUIDToLookFor = bean.getUUID();
        return new BeanMatcher() {

            public boolean accept(Bean otherBean) {
                try {
                    String foreignUUID = BeanUtils.getProperty(otherBean, foreignKeyProperty);
                    // The referencing property's value is the receiver here, so a bean whose
                    // foreign key is null throws NullPointerException, lands in the catch and is
                    // treated as not referencing.
                    if (foreignUUID.equals(foreignUUIDToLookFor)) {
                        return true;
                    }
                } catch (Exception e) {
                    // Any failure to read the property counts as no match, so an unreadable
                    // referencing bean does not block deletion.
                    log.error("Could not get " + foreignKeyProperty + " from " + otherBean);
                }
                return false;
            }
        };
    }

    /**
     * Checks the constraint with a bean is going to be deleted
     * 
     * @param dao
     * @param oldBean
     * @throws DataConstraintException
     *             if constraint isn't fulfilled
     */
    public void checkWithoutBean(BeanDAO dao, Bean oldBean) throws DataConstraintException, DAOException {
        try {
            BeanDAO fkDAO;
            // As with the pointer constraint, the foreign-key DAO is taken from the same IP
            // address as the checked DAO when it has an id.
            if( dao.getDAOId() != null) {
               fkDAO = DAOManager.getFactory().getBeanDAO(foreignKeyDAOType,dao.getDAOId().getIpAddress());
            } else {
               fkDAO = DAOManager.getFactory().getBeanDAO(foreignKeyDAOType);
            }
            
            BeanMatcher matcher = createBeanMatcher(oldBean);
            String[] foreignObjects = fkDAO.getUUIDofBeans(matcher);
            int matchedCounter = 0;
            // The collected list ends with ", " before the closing brace, e.g. "{a, b, }"; it is
            // only used in the log message.
            String matchedUUIDs = "{";
            for (int i = 0; i < foreignObjects.length; i++) {
                try {
                    // Each match is retrieved again so referencing beans deleted since the matcher
                    // ran do not block the delete.
                    fkDAO.retrieve(foreignObjects[i]);
                    matchedUUIDs += foreignObjects[i] + ", ";
                    matchedCounter++;
                } catch (NotFoundException e) {
                    // The referencing bean may have been deleted while we are checking
                }
            }
            if (matchedCounter > 0) {
                log.error("The bean(s) " + matchedUUIDs + "} have foreign key to the bean '" + oldBean.getUUID() + "' in "
                        + dao.getName());
                throw new DataConstraintException(errorCode, oldBean);
            }
        } catch (DAOManagerException e) {
            throw new DAOException("Unknown DAO '" + foreignKeyDAOType.getName() + "'", e);
        }

    }
}
