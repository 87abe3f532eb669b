package com.briberia.monako.dao.constraints;

import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.dao.config.InvalidConfigException;
import com.briberia.monako.data.bean.Bean;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;

/**
 * Constraint that checks that a bean property matches a regular expression.
 * Configured by the XML attributes 'attibute' (property path) and 'format' (regular expression).
 */
public class AttributeFormatDataConstraint extends XMLConfiguredDataConstraint {

    private static final Log log = LogFactory.getLog(AttributeFormatDataConstraint.class);

    /**
     * The key is spelled "attibute" and must match the XML configuration exactly, so a
     * configuration that writes "attribute" is rejected as missing.
     */
    private static final String ATTRIBUTE = "attibute";
    private static final String FORMAT = "format";
    private String attribute;
    private String format;

    /**
     * Initialize the constraint
     * 
     * @param element
     * @throws InvalidConfigException
     */
    public void init(Element element) throws InvalidConfigException {
        // The superclass is initialised first so errorCode and the shared settings exist before
        // the format-specific attributes are read.
        super.init(element);

        attribute = element.getAttribute(ATTRIBUTE);
        // An absent attribute comes back from the DOM as an empty string, so isEmpty catches both
        // missing and blank values.
        if (StringUtils.isEmpty(attribute)) {
            throw new InvalidConfigException("Missing attribute '" + ATTRIBUTE + "'");
        }

        format = element.getAttribute(FORMAT);
        if (StringUtils.isEmpty(format)) {
            throw new InvalidConfigException("Missing attribute '" + FORMAT + "'");
        }
    }

    /**
     * Extracts attribute and returns value as string
     * 
     * @param bean
     * @throws DataConstraintException
     */
    private String getAttributeValue(Bean bean) throws DataConstraintException {
        try {
            // BeanUtils.getProperty returns the value converted to a String, so the format is
            // matched against its text form; a nested or indexed path such as "a.b" is resolved by
            // BeanUtils.
            return BeanUtils.getProperty(bean, attribute);
        } catch (IllegalAccessException e) {
            log.error("Cannot get bean property '" + attribute + "'", e);
            // All three reflection failures map to the generic ERROR code rather than errorCode,
            // so callers can tell a misconfigured property from a value that fails the format.
            throw new DataConstraintException(DataConstraintErrorEnum.ERROR, bean, e);
        } catch (InvocationTargetException e) {
            log.error("Cannot get bean property '" + attribute + "'", e);
            throw new DataConstraintException(DataConstraintErrorEnum.ERROR, bean, e);
        } catch (NoSuchMethodException e) {
            log.error("Cannot get bean property '" + attribute + "'", e);
            throw new DataConstraintException(DataConstraintErrorEnum.ERROR, bean, e);
        }
    }

    /**
     * Check whether the bean's attribute matches the configured format
     * 
     * @param bean
     * @throws DataConstraintException
     *             If the attribute value does not match
     */
    private void checkBean(BeanDAO dao, Bean bean) throws DataConstraintException {
        String value = getAttributeValue(bean);
        // Check if attribute matches the format wanted from the expression
        if (value == null || !value.matches(format)) {
            log.error("Bean '" + bean.getUUID() + "' in " + dao.getName() + " has an invalid attribute value. Attribute '"
                    + attribute + "' does not match '" + format + "' current value is '" + value + "'");
            // A value that fails the format reports the configured errorCode, not ERROR.
            throw new DataConstraintException(errorCode, bean);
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
                // A bean listed but gone by the time it is retrieved is skipped, since a bean that
                // no longer exists cannot violate the format.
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
     */
    public void checkWithNewBean(BeanDAO dao, Bean newBean) throws DataConstraintException {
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
     */
    public void checkWithModifiedBean(BeanDAO dao, Bean oldBean, Bean newBean) throws DataConstraintException {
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
