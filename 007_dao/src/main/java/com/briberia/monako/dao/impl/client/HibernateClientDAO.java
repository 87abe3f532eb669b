/*
 * A client-side bean DAO that stamps new beans with version 0 and renders an HTML report of the
 * stored beans. For each single or batch create, update, delete and clear, it tells bean listeners
 * and, while offline, store observers. Every data call goes first to the retrying parent class, so
 * notifications follow only a call that returned normally. Observer events are built here as
 * DatabaseEventImpl lists and handed to the inherited notifyObservers(List).
 */
package com.briberia.monako.dao.impl.client;

import com.briberia.monako.dao.AlreadyExistException;
import com.briberia.monako.dao.DAOEntityInfo;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.dao.ReadOnlyException;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.dao.impl.DAOId;
import com.briberia.monako.dao.impl.server.HibernateExceptionHandlingDAO;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.store.hibernatedb.event.DatabaseEventImpl;
import com.briberia.store.hibernatedb.event.DatabaseEventTypeEnum;
import com.briberia.store.hibernatedb.util.StoreJdbcWrapper;

import java.io.File;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class HibernateClientDAO<T extends Bean> extends
        HibernateExceptionHandlingDAO<T>
{
    private static final Logger log = Logger
            .getLogger(HibernateClientDAO.class);

    /**
     * This is the local form, which ClientDAOFactory creates for a bean class given without a
     * host.
     */
    public HibernateClientDAO(BeanClassEnum<T> beanClass) throws DAOException
    {
        super(beanClass);
    }//end HibernateClientDAO

    /**
     * This is the remote form, bound to bean class and host through the key and using the per-host
     * JDBC wrapper the factory shares.
     */
    public HibernateClientDAO(DAOId key, StoreJdbcWrapper jdbcW)
            throws DAOException
    {
        super(key, jdbcW);
    }//end HibernateClientDAO

    protected void beanIsCreating(T bean) throws DAOException
    {
        // Version 0 is what the report shows in bold as a new bean; the server DAO starts fresh
        // beans at 1 instead.
        bean.setVersion(0L);

        super.beanIsCreating(bean);
    }// end beanIsCreating

    public long getBeanVersion(String UUID) throws NotFoundException,
            DAOException
    {
        // Loads the whole bean through the retrying retrieve only to read its version; a missing
        // UUID surfaces as NotFoundException.
        return super.retrieve(UUID).getVersion();
    }//end getBeanVersion

    protected void setModified(String UUID, boolean modify) throws DAOException
    {
        log.warn("NOT IMPLEMENTED YET!");
    }//end setModified

    public String getReport()
    {
        StringBuffer report = new StringBuffer();
        // The header carries a legend for the markup used below, plus an export link whose query
        // string is this DAO's name.
        report
                .append(collectionName)
                .append(
                        "(client-DAO, <b>new</b>, <u>modified</u>, <i>deleted</i>) <a href=\"EXPORT_TO_FS?"
                                + getName()
                                + "\">export beans</a><BR>");

        try
        {
            // This goes through the parent's retry loop, so a passing I/O failure may be retried
            // before the report falls back to the error text.
            List beans = getAllXmlBeanMetaInfo();
            // The list tags are written only for at least one entry, so an empty collection yields
            // just the header line.
            if (beans.size() > 0)
            {
                report.append("<UL>");
            }
            Iterator i = beans.iterator();
            while (i.hasNext())
            {
                report.append("<li>");
                DAOEntityInfo info = (DAOEntityInfo) i.next();

                long version = info.getVersion();

                // The checks run in this order, so a negative version is shown as deleted and 0 as
                // new before isModified is asked; e.g. -1 gives italic, 0 gives bold, and 5 goes
                // on to isModified.
                if (version < 0)
                {
                    report.append("<i>").append(info.toString()).append("</i>");
                }//end if
                else if (version == 0)
                {
                    report.append("<b>").append(info.toString()).append("</b>");
                }//end if
                else if (isModified(info.getUuid()))
                {
                    report.append("<u>").append(info.toString()).append(
                            "</u>");
                }//end if
                else
                {
                    report.append(info.toString());
                }//end else

                // A show link is added only when the entry has a URL.
                URL beanURL = info.getBeanURL();
                if (beanURL != null)
                {
                    report.append("&nbsp;&nbsp;<a href=\"")
                            .append(beanURL.toString()).append("\">show</a>");
                }//end if
                report.append("<BR>");
            }// end while

            if (beans.size() > 0)
            {
                report.append("</UL>");
            }// end if
        }// end try
        catch (Exception uex)
        {
            report.append("ERROR: " + uex.getMessage());
            log.error("Error creating DAO report", uex);
        }// end catch
        return report.toString();
    }// end getReport

    public boolean isModified(String uid) throws DAOException
    {
        return true; // to do
    }//end isModified

    @Override
    public void update(T bean) throws NotFoundException, DAOException,
            DataConstraintException, ReadOnlyException
    {
        // Listeners and observers are told only after the retrying parent update returns; if it
        // throws, nothing is notified.
        super.update(bean);
        if (bean.getUUID() != null)
        {
            // This is skipped for a bean without a UUID, but the observer event below is still
            // built, carrying a null UUID.
            updateBeanListeners(bean.getUUID());
        }//end if
        notifyObservers(bean.getUUID(), DatabaseEventTypeEnum.UPDATE);
    }//end update

    @Override
    public void delete(String uid) throws DAOException,
            DataConstraintException, ReadOnlyException
    {
        super.delete(uid);
        if (uid != null) updateBeanListeners(uid);

        notifyObservers(uid, DatabaseEventTypeEnum.DELETE);
    }//end delete

    @Override
    public T create(T bean) throws AlreadyExistException, DAOException,
            DataConstraintException
    {
        // The UUID is read from the bean the parent returns, not from the argument, so listeners
        // see the identity given on creation.
        T newBean = super.create(bean);
        if (newBean.getUUID() != null)
        {
            updateBeanListeners(newBean.getUUID());
        }//end if

        notifyObservers(newBean.getUUID(), DatabaseEventTypeEnum.ADD);
        return newBean;
    }//end create

    private void notifyObservers(String uuid, DatabaseEventTypeEnum eType)
    {
        // Events go out only while the DAO is offline; when online this method does nothing.
        if (!isOnline())
        {
            // Each event carries the collection name, the current time, an empty string and -1 as
            // its last two fields.
            DatabaseEventImpl evt = new DatabaseEventImpl(uuid, collectionName,
                    eType, new Timestamp(System.currentTimeMillis()), "", -1);

            List eventList = new Vector();
            eventList.add(evt);

            // With one argument, this call resolves to the inherited notifyObservers(List), not to
            // either private overload.
            notifyObservers(eventList);
        }// end if

    }//end notifyObservers

    private void notifyObservers(List<T> beanList, DatabaseEventTypeEnum eType)
    {
        if (!isOnline())
        {
            List eventList = new ArrayList();
            
            // Builds one event per bean, each stamped with its own current time, and delivers them
            // all in a single list.
            for (Bean b : beanList)
            {
                eventList.add(new DatabaseEventImpl(b.getUUID(),
                    collectionName, eType, new Timestamp(System
                            .currentTimeMillis()), "", -1));
            }// end for

            notifyObservers(eventList);
        }// end if

    }//end notifyObservers

    // ------------------------------
    // Not notified to observers:
    // ------------------------------
    @Override
    public void importBeans(File fileOrDir) throws DAOException,
            DataConstraintException
    {
        super.importBeans(fileOrDir);
    }//end importBeans

    @Override
    public void importBeans(File fileOrDir, boolean emptyDbBeforeImport)
            throws DAOException, DataConstraintException
    {
        super.importBeans(fileOrDir, emptyDbBeforeImport);
    }//end importBeans

    @Override
    public void restoreFactoryDefaults() throws DAOException
    {
        super.restoreFactoryDefaults();
    }//end restoreFactoryDefaults

    @Override
    public void restoreFactoryDefaults(boolean overwriteExisting)
            throws DAOException
    {
        super.restoreFactoryDefaults(overwriteExisting);
    }//end restoreFactoryDefaults

    @Override
    public void restoreFactoryDefaults(boolean overwriteExisting, String localDir)
                throws DAOException
    {
        super.restoreFactoryDefaults(overwriteExisting, localDir);
    }//end restoreFactoryDefaults

    @Override
    public void restoreWidgetLibrairies() throws DAOException
    {
        super.restoreWidgetLibrairies();
    }//end restoreWidgetLibrairies

    @Override
    public void clear() throws DAOException, DataConstraintException,
            ReadOnlyException
    {
        super.clear();

        // The cast picks the single-UUID overload, since a bare null would be ambiguous between
        // String and List; one DELETEALL event with no UUID is sent.
        notifyObservers((String) null, DatabaseEventTypeEnum.DELETEALL);
    }//end clear

    @Override
    public void create(List<T> beanList) throws DAOException,
            DataConstraintException, AlreadyExistException
    {
        super.create(beanList);
        // A null or empty list sends no event, and unlike the single-bean methods the batch calls
        // do not update bean listeners.
        if (beanList != null && beanList.size() > 0)
        {
            notifyObservers(beanList, DatabaseEventTypeEnum.ADD);
        }//end if

    }//end create
    
    @Override
    public void delete(List<T> beanList, boolean deleteExternalLink)
            throws DAOException, DataConstraintException, ReadOnlyException
    {
        super.delete(beanList, deleteExternalLink);
        if (beanList != null && beanList.size() > 0)
        {
            notifyObservers(beanList, DatabaseEventTypeEnum.DELETE);
        }//end if
    }//end delete

    @Override
    public void update(List<T> beanList) throws DAOException,
            DataConstraintException, NotFoundException, ReadOnlyException
    {
        super.update(beanList);

        if (beanList != null && beanList.size() > 0)
        {
            notifyObservers(beanList, DatabaseEventTypeEnum.UPDATE);
        }//end if

    }//end update
  
}// end class HibernateClientDAO
