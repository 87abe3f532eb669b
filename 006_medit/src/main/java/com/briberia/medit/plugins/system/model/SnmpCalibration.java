/*
 * Exposes a connection's SNMP trap-enabled flag as a two-state TRUE/FALSE calibration property,
 * backed by an SnmpTrapEnabledBean whose UUID is derived from the descriptor URI. getValue reads
 * the bean and reports FALSE when the bean is missing or unreadable. setValue(StateValue, boolean)
 * either creates, updates or deletes the bean at once, or queues it in static lists shared by all
 * instances. A listener registered with PhysicalExplorerPanel when the class loads flushes those
 * lists after an apply-all. The string setters do nothing, so only state values change this
 * property.
 */
package com.briberia.medit.plugins.system.model;

import com.briberia.commons.util.URINode;
import com.briberia.medit.plugins.system.explorer.ApplyAllListener;
import com.briberia.medit.plugins.system.explorer.PhysicalExplorerPanel;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.dao.ReadOnlyException;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.data.StateValue;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.snmp.SnmpTrapEnabledBean;
import com.briberia.monako.sam.hat.BlockProperty;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SnmpCalibration extends MEditCalibrationPropertyImpl
{
    private static Logger logger = Logger.getLogger(SnmpCalibration.class);

    private final URINode uri;
    /**
     * The same array is returned to every instance, with TRUE listed before FALSE.
     */
    private static StateValue[] STATES = new StateValue[] {StateValue.TRUE, StateValue.FALSE};
    /**
     * Shared by all instances and emptied only by CalibrationApplyAllListener.
     */
    static List<Bean> beansToCreate = new Vector<Bean>();
    static List<Bean> beansToUpdate = new Vector<Bean>();
    static List<Bean> beansToDelete = new Vector<Bean>();

    static
    {
        // Runs once per class load, so only one flushing listener is registered however many
        // instances exist.
        PhysicalExplorerPanel.addApplyAllListener(new CalibrationApplyAllListener());
    }

    /**
     * default constructor
     *
     * @param property
     * @param xEditCategory
     */
    public SnmpCalibration(BlockProperty property, String xEditCategory)
    {
        super(property.getProperty(), xEditCategory);
        this.uri = property.getDescriptor().getUri();

    }

    public String getUnit()
    {
        return null;
    }

    public String getUuid()
    {
        return SnmpTrapEnabledBean.convertUriToUuid(uri.getURIString());
    }

    public String getValue()
    {
        //disabled unless an enabled bean is found
        String retValue = StateValue.FALSE.getName();
        try
        {
            String uuid = getUuid();
            SnmpTrapEnabledBean bean = (SnmpTrapEnabledBean)DAOManager.getFactory().getBeanDAO(BeanClassEnum.SNMP_TRAPENABLED).retrieve(uuid);
            if (bean.isEnabled())
            {
                retValue = StateValue.TRUE.getName();
            }
        }
        catch (NotFoundException e)
        {
            //not found : ignore
        }
        catch (DAOException e)
        {
            // Read failures are logged and the FALSE default is still returned.
            logger.error("Could not get snmp trapEnabled value for : " + uri, e);
        }
        catch (DAOManagerException e)
        {
            logger.error("Could not get snmp trapEnabled value for : " + uri, e);
        }

        return retValue;
    }

    public void setUnit(String unit)
    {
        //no-op one;
    }

    public void setValue(StateValue value, boolean beanWaitingForCommit)
    {
        BeanDAO dao = null;
        // parseBoolean is true only for a name equal to "true" ignoring case; any other state name
        // counts as disabling.
        boolean newEnabledValue = Boolean.parseBoolean(value.getName());
        try
        {
            dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.SNMP_TRAPENABLED);
            SnmpTrapEnabledBean bean = (SnmpTrapEnabledBean)dao.retrieve(getUuid());

            if (newEnabledValue == false
                    && !bean.isLogEnabled())
            {
                //don't put all the snmp config effort if there is no connection associated : simply remove the bean.
                if (beanWaitingForCommit)
                {
                    beansToDelete.add(bean);
                }
                else
                {
                    dao.delete(bean.getUUID());
                }
            }
            else if (newEnabledValue != bean.isEnabled())
            {
                bean.setEnabled(newEnabledValue);
                if (beanWaitingForCommit)
                {
                    beansToUpdate.add(bean);
                }
                else
                {
                    dao.update(bean);
                }

            }
        }
        catch (NotFoundException notFound)
        {
            //if no bean is found, create one when enabling
            if (newEnabledValue)
            {
                SnmpTrapEnabledBean bean = new SnmpTrapEnabledBean();
                bean.setEnabled(true);
                bean.setUri(uri);
                try
                {
                    if (beanWaitingForCommit)
                    {
                        beansToCreate.add(bean);
                    }
                    else
                    {
                        dao.create(bean);
                    }
                }
                catch (Exception e)
                {
                    logger.error("Could not create snmp trapEnabled value for : " + uri, e);
                }
            }
        }
        catch (DAOException e)
        {
            logger.error("Error in setValue for : " + uri, e);
        }
        catch (DAOManagerException e)
        {
            logger.error("Error in setValue for : " + uri, e);
        }
        catch (DataConstraintException e)
        {
            logger.error("Error in setValue for : " + uri, e);
        }
        catch (ReadOnlyException e)
        {
            logger.error("Error in setValue for : " + uri, e);
        }

    }
    
    @Override
    public void setValue(String value)
    {
    }
    
    @Override
    public void setValue(String value, String unit)
    {
    }

    @Override
    public String getApplyAllGroup()
    {
        // The suffix keeps apply-all grouping and naming separate from the base calibration
        // property on the same block.
        return super.getApplyAllGroup() + "Snmp";
    }

    @Override
    public String getName()
    {
        return super.getName() + "Snmp";
    }

    public String getDisplayName()
    {
        return "Trap enabled";
    }

    @Override
    public boolean hasStates()
    {
        return true;
    }

    @Override
    public StateValue[] getStates()
    {
        return STATES;
    }

    @Override
    public boolean hasChoices()
    {
        return false;
    }

    public URINode getUri()
    {
        return uri;
    }

    private static class CalibrationApplyAllListener implements ApplyAllListener
    {

        /**
         * Writes creations, then updates, then deletions; if one step throws, the later ones are
         * skipped.
         */
        public synchronized void applyAllCompleted()
        {
            BeanDAO dao = null;
            try
            {
                dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.SNMP_TRAPENABLED);
                if (beansToCreate.size() > 0) dao.create(beansToCreate);
                if (beansToUpdate.size() > 0) dao.update(beansToUpdate);
                if (beansToDelete.size() > 0) dao.delete(beansToDelete, false);

            }
            catch (Exception e)
            {
                logger.error("Error in applyAllCompleted", e);
            }
            finally
            {
                // The lists are cleared even after a failure, so queued changes that were not
                // written are dropped.
                beansToCreate.clear();
                beansToUpdate.clear();
                beansToDelete.clear();
            }

        }

    }

}
