/*
 * A server-side bean DAO, on top of the retrying parent, that manages bean versions itself. It
 * starts new beans at version 1, adds one on each update and leaves the version alone on delete.
 * Its report lists each stored bean's meta info as plain HTML entries.
 */
package com.briberia.monako.dao.impl.server;

import com.briberia.monako.dao.DAOEntityInfo;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.impl.DAOId;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.store.hibernatedb.util.StoreJdbcWrapper;

import java.net.URL;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HibernateServerBeanDAO<T extends Bean> extends HibernateExceptionHandlingDAO<T>
{
    private static final Log log = LogFactory.getLog(HibernateServerBeanDAO.class);

    public HibernateServerBeanDAO(BeanClassEnum beanClassEnum) throws DAOException
    {
        super(beanClassEnum);
    }//end constructor


    public HibernateServerBeanDAO(DAOId key, StoreJdbcWrapper jdbcW) throws DAOException
    {
        super(key, jdbcW);
    }//end constructor


    /**
     * Does not call the parent hook as the client DAO does, and sets 1 where the client sets 0.
     */
    @Override
    protected void beanIsCreating(T bean)
    {
        bean.setVersion(1L);
    }// end beanIsCreating

    @Override
    protected void beanIsUpdating(T bean)
    {
        // For example, a bean stored at version 3 is written back as version 4.
        bean.setVersion(bean.getVersion() + 1);
    }// end beanIsUpdating

    @Override
    protected void beanIsDeleting(String UUID)
    {
        // do nothing for version (delete case)
    }//end beanIsDeleting

    /**
     * Returns true for every version, including 0 and negative ones.
     */
    public boolean showBeanInDAO(long version)
    {
        return true;
    }// end showBeanInDAO

    /**
     * Unlike the client report, this has no markup per version and no export link; only a
     * DAOException is caught and turned into an ERROR line.
     */
    public String getReport()
    {
        StringBuffer report = new StringBuffer();
        report.append(collectionName).append("(server-DAO)<BR>");

        try
        {
            List<DAOEntityInfo> beans = getAllXmlBeanMetaInfo();
            if(beans.size() > 0) report.append("<UL>");

            for (DAOEntityInfo metaInfo : beans)
            {
                report.append("<li>");
                report.append(metaInfo.toString());

                URL beanURL = metaInfo.getBeanURL();
                if (beanURL != null) report.append("&nbsp;&nbsp;<a href=\"").append(beanURL.toString()).append("\">show</a>");
                report.append("<BR>");
            }//end for

            if(beans.size() > 0) report.append("</UL>");
        }//end try
        catch(DAOException uex)
        {
            report.append("ERROR: " + uex.getMessage());
            log.error("Error creating DAO report",uex);
        }//end catch
        return report.toString();
    }//end getReport

}//end class HibernateServerBeanDAO
