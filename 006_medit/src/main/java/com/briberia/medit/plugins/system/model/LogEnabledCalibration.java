/*
 * Presents the log-enabled flag as a calibration property backed by an SNMP trap-enabled database
 * bean keyed by the parent calibration's UUID. Most metadata getters are forwarded to the
 * SnmpCalibration passed in, while the name, category, display name and apply-all group are fixed
 * or extended here. Reads go through getValue, which fetches the bean and maps its log flag to the
 * TRUE or FALSE state name; getSelectedState builds on that result. Writes go through
 * setValue(StateValue, boolean), which creates, updates or deletes the bean directly, or queues it
 * on static SnmpCalibration lists when batching.
 */
package com.briberia.medit.plugins.system.model;

import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.dao.ReadOnlyException;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.data.ChoiceValue;
import com.briberia.monako.data.StateValue;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.snmp.SnmpTrapEnabledBean;
import com.briberia.monako.sam.Property;
import com.briberia.monako.sam.Rule;
import com.briberia.monako.sam.RuleSet;
import com.briberia.monako.sam.Type;

import org.apache.log4j.Logger;

/**
 * Custom implementation of a simple calibration parameter class specific to the
 * logEnabled parameter.
 */
public class LogEnabledCalibration
    implements MEditCalibrationProperty {
    private static Logger logger =
        Logger.getLogger(LogEnabledCalibration.class);
    private static final String LOG_ENABLED_GROUP = "LogEnabledGroup";
    private static final String CATEGORY = "5-Logging";
    private static final String NAME = "LogEnabled";
    /**
     * Parent calibration that supplies the UUID, the URI and all forwarded metadata.
     */
    private SnmpCalibration snmpCalibration;

    public LogEnabledCalibration(SnmpCalibration parent) {
        //Just propagate most of the methods to this class. The value is pulled
        //from the logenabled db bean.
        snmpCalibration = parent;
    }

    public String getApplyAllGroup() {
        // The suffix gives this property a group key distinct from the parent's own apply-all
        // group.
        return snmpCalibration.getApplyAllGroup() + LOG_ENABLED_GROUP;
    }

    public String getCategory() {
        return CATEGORY;
    }

    public ChoiceValue[] getChoices() {
        return snmpCalibration.getChoices();
    }

    public String getDescription() {
        return snmpCalibration.getDescription();
    }

    public String getDisplayName() {
        return "Logging enabled";
    }

    public String getID() {
        return snmpCalibration.getID();
    }

    public Integer getIndex() {
        return snmpCalibration.getIndex();
    }

    public int getMax() {
        return snmpCalibration.getMax();
    }

    public int getMin() {
        return snmpCalibration.getMin();
    }

    public String getName() {
        return NAME;
    }

    public Rule getNormalizationRule() {
        return snmpCalibration.getNormalizationRule();
    }

    public Type getPrimitiveType() {
        return snmpCalibration.getPrimitiveType();
    }

    public Property getProperty() {
        return snmpCalibration.getProperty();
    }

    public RuleSet getRuleSet() {
        return snmpCalibration.getRuleSet();
    }

    public StateValue getSelectedChoice() {
        return snmpCalibration.getSelectedChoice();
    }

    public StateValue getSelectedState() {
        // Matching is by name string, so the result tracks the database value rather than any
        // cached selection.
        String value = getValue();

        // The expression "" + getName() turns a null name into "null" instead of throwing; if no
        // state matches, the method returns null.
        for (StateValue state : getStates()) {
            if (value.equals("" + state.getName())) {
                return state;
            }
        }

        return null;
    }

    public StateValue[] getStates() {
        return snmpCalibration.getStates();
    }

    public String getUnit() {
        return snmpCalibration.getUnit();
    }

    public String getUuid() {
        return snmpCalibration.getUuid();
    }

    public String getValue() {
        // Starts at the FALSE name, which is what is returned when no bean exists or the lookup
        // fails.
        String value = StateValue.FALSE.getName();

        try {
            String uuid = getUuid();

            SnmpTrapEnabledBean trapEnabledBean =
                (SnmpTrapEnabledBean) DAOManager
                    .getFactory()
                    .getBeanDAO(BeanClassEnum.SNMP_TRAPENABLED)
                    .retrieve(uuid);

            // Only the log flag is read here; the bean's trap flag is ignored.
            if (trapEnabledBean.isLogEnabled()) {
                value = StateValue.TRUE.getName();
            }
        } catch (NotFoundException e) {
            //No entry means the value stays false.
        } catch (DAOException e) {
            // DAO and manager failures are logged, and the value falls back to false instead of
            // propagating.
            logger.error("Could not get snmp trapEnabled value for : " +
                snmpCalibration.getUri(), e);
        } catch (DAOManagerException e) {
            logger.error("Could not get snmp trapEnabled value for : " +
                snmpCalibration.getUri(), e);
        }

        return value;
    }

    public boolean hasChoices() {
        return snmpCalibration.hasChoices();
    }

    public boolean hasRule() {
        return snmpCalibration.hasRule();
    }

    public boolean hasStates() {
        return snmpCalibration.hasStates();
    }

    /**
     * The category, rule and unit setters are no-ops because this property's metadata is fixed or
     * taken from the parent.
     */
    public void setCategory(String string) {
    }

    public void setNormalizationRule(Rule rule) {
    }

    public void setUnit(String string) {
    }

    public void setValue(StateValue stateValue, boolean batch) {
        // Declared outside the try so the NotFoundException handler can reuse it to create a bean.
        BeanDAO trapEnabledDAO = null;

        // Boolean.parseBoolean gives true only for a name equal to "true", ignoring case; any
        // other name, null included, means false.
        boolean value = Boolean.parseBoolean(stateValue.getName());

        try {
            trapEnabledDAO =
                DAOManager.getFactory().getBeanDAO(BeanClassEnum.SNMP_TRAPENABLED);

            SnmpTrapEnabledBean bean =
                (SnmpTrapEnabledBean) trapEnabledDAO.retrieve(getUuid());

            // The bean holds both flags, so it is removed only when the trap flag is also off; for
            // example, log false with trap true falls through to the update branch.
            if (!value && !bean.isEnabled()) {
                //If both the trapEnabled and logEnabled values are now false
                //remove them from the database.
                if (batch) {
                    // In batch mode, changes go onto static lists shared through SnmpCalibration
                    // instead of reaching the DAO now.
                    SnmpCalibration.beansToDelete.add(bean);
                } else {
                    trapEnabledDAO.delete(bean.getUUID());
                }
            } else if (value != bean.isLogEnabled()) {
                //If the db isn't already set to this value, Update it.
                bean.setLogEnabled(value);

                if (batch) {
                    SnmpCalibration.beansToUpdate.add(bean);
                } else {
                    trapEnabledDAO.update(bean);
                }
            }
        } catch (NotFoundException e) {
            //We only create a new entry if the value is TRUE. Otherwise, just
            //skip it because the value defaults to false.
            if (value) {
                // A new bean gets only its log flag and the parent's URI; its trap flag keeps
                // whatever default the bean class gives it.
                SnmpTrapEnabledBean bean = new SnmpTrapEnabledBean();
                bean.setLogEnabled(value);
                bean.setUri(snmpCalibration.getUri());

                try {
                    if (batch) {
                        SnmpCalibration.beansToCreate.add(bean);
                    } else {
                        trapEnabledDAO.create(bean);
                    }
                } catch (Exception e1) {
                    logger.error("Could not create snmp trapEnabled value " +
                        "for : " + snmpCalibration.getUri(), e1);
                }
            }
        } catch (DAOException e) {
            // Other failures are logged and the change is dropped; nothing is rethrown to the
            // caller.
            logger.error("Error in setValue for : " +
                snmpCalibration.getUri(), e);
        } catch (DAOManagerException e) {
            logger.error("Error in setValue for : " +
                snmpCalibration.getUri(), e);
        } catch (DataConstraintException e) {
            logger.error("Error in setValue for : " +
                snmpCalibration.getUri(), e);
        } catch (ReadOnlyException e) {
            logger.error("Error in setValue for : " +
                snmpCalibration.getUri(), e);
        }
    }

    /**
     * The string-based setters do nothing; only setValue(StateValue, boolean) writes the flag.
     */
    public void setValue(String string, String string2) {
    }

    public void setValue(String string) {
    }
}
