/*
 * Wraps the bean DAO's create, update, delete and read methods in retry loops that share one
 * exception classifier. Each wrapper counts attempts from 1 and sets the counter to -1 on success
 * to leave the loop. On a DAOException it calls handleDAOException, which either returns to allow
 * another attempt or rethrows. A message carrying the cluster-sync code sleeps two seconds and
 * retries, an IOException anywhere in the cause chain allows one retry, and anything else is
 * rethrown at once. Update also repairs one duplicate-key failure by deleting and recreating the
 * bean before it tries again.
 */
package com.briberia.monako.dao.impl.server;

import com.briberia.monako.dao.AlreadyExistException;
import com.briberia.monako.dao.BeanMatcher;
import com.briberia.monako.dao.DAOEntityInfo;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAONode;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.dao.ReadOnlyException;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.dao.impl.DAOId;
import com.briberia.monako.dao.impl.LightWeightBeanDAO;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.store.hibernatedb.util.StoreJdbcWrapper;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class HibernateExceptionHandlingDAO<T extends Bean> extends LightWeightBeanDAO<T>
{
    private static final Logger log = Logger.getLogger(HibernateExceptionHandlingDAO.class);

    /**
     * Searched for in the message of the exception's second-level cause; it is public, so other
     * classes can match the same code.
     */
    public static final String CLUSTER_SYNC_WRITE_ERROR = "MIRANDA_PG_01";
    /**
     * Matched in the same second-level cause message; it is logged but does not by itself allow a
     * retry.
     */
    private static final String DELETED_WHILE_STILL_IN_USE =
	"deleted while still in use";
	
	/**
	 * Matched against every message in the cause chain by handleDuplicateKeyException during
	 * update.
	 */
	private static final String DUPLICATE_KEY_VIOLATION = "duplicate key violates unique constraint";

    public HibernateExceptionHandlingDAO(BeanClassEnum<T> beanClassEnum) throws DAOException
    {
        super(beanClassEnum);
    }//end constructor

    public HibernateExceptionHandlingDAO(DAOId key, StoreJdbcWrapper jdbcW) throws DAOException
    {
        super(key,jdbcW);
    }//end constructor

    public T create(T bean) throws AlreadyExistException, DAOException, 
        DataConstraintException
    {
        // The attempt counter is incremented before each call, so the first attempt sees 1; every
        // wrapper below uses the same pattern.
        int retryCount = 0;
        T result = null;        
        
        while( retryCount != -1 )
        {
            try
            {
                retryCount++ ;
                result = super.create( bean ) ;
                // Success ends the loop; the only other way out is an exception thrown by
                // handleDAOException.
                retryCount = -1;
                
            }
            catch(DAOException daoe)
            {
                // If this returns, a retry was allowed and the loop calls super.create again with
                // the same bean.
                handleDAOException(daoe, retryCount);
            }
        }//end while
        return result;
    }//end create

    public void delete(String UUID) 
        throws DAOException, DataConstraintException, ReadOnlyException
    {
        int retryCount =  0 ;     
        
        while( retryCount != -1 )
        {
            try
            {
                retryCount++ ;
                // Same loop as create; a retry repeats the whole parent delete for the same UUID.
                super.delete( UUID ) ;
                retryCount = -1;
                
            }
            catch(DAOException daoe)
            {
                handleDAOException(daoe, retryCount);
            }
        }//end while
    }//end delete

    public void update(T bean) throws DAOException, 
        DataConstraintException, NotFoundException, ReadOnlyException
    {
        int retryCount = 0;        
        // This flag makes the delete-and-create repair run at most once per update call, even if
        // the duplicate key appears again.
        boolean duplicateKeyHandled = false;
        
        while( retryCount != -1)
        {
        	try
            {
	        	retryCount++;
	            super.update( bean ) ;
	            retryCount = -1;
	        }
	        catch(DAOException daoe)
	        {	        	
	        	// A duplicate key is handled once by delete-and-create instead of a retry; the loop
	        	// then runs update again.
	        	if (!duplicateKeyHandled && handleDuplicateKeyException(daoe, bean))
	        	{
	        		// The counter is not reset, so the update after the repair runs as attempt 2;
	        		// an I/O failure there has used up its one retry and is rethrown.
	        		duplicateKeyHandled = true;
	        	}
	        	else
	        	{
	        		handleDAOException(daoe,retryCount);
	        	}//end if
	        }	
	        catch(DataConstraintException dca)
	        {
	        	// Constraint failures are not retried and leave the loop at once.
	        	throw dca;
	        }//end catch
        }//end while
    }//end update
    
   
	/**
	 * The read wrappers from here on only add the retry loop around the parent call and return its
	 * result unchanged.
	 */
	public List<DAOEntityInfo> getAllXmlBeanMetaInfo() throws DAOException
    {
        int retryCount = 0;
        List<DAOEntityInfo> result = null;
        
        while( retryCount != -1 )
        {
            try
            {
                retryCount++ ;
                result = super.getAllXmlBeanMetaInfo() ;
                retryCount = -1;
                
            }
            catch( DAOException daoe )
            {
                handleDAOException(daoe, retryCount);
            }
        }//end while
        
        return (List<DAOEntityInfo>) result;
    }//end getAllXmlBeanMetaInfo
    
    public DAONode getRootNode() throws DAOException
    {
        int retryCount = 0;
        DAONode result = null;
        
        while( retryCount != -1 )
        {
            try
            {
                retryCount++ ;
                result = super.getRootNode();
                retryCount = -1;
            }
            catch( DAOException daoe )
            {
                handleDAOException(daoe, retryCount);
            }
        }//end while
        
        return result;
    }//end getRootNode

    public List getAllBeans() throws DAOException
    {
        int retryCount = 0;
        List result = null;

        while( retryCount != -1 )
        {
            try
            {
                retryCount++ ;
                result = super.getAllBeans();
                retryCount = -1;
                
            }
            catch( DAOException daoe )
            {
                handleDAOException(daoe, retryCount);
            }
        }//end while
        return (List) result;
    }//end getAllBeans

    public List getAllBeans(String uid) throws DAOException
    {
        int retryCount = 0;
        List result = null;

        while( retryCount != -1 )
        {
            try
            {
                retryCount++ ;
                result = super.getAllBeans(uid);
                retryCount = -1;
                
            }
            catch( DAOException daoe )
            {
                handleDAOException(daoe, retryCount);
            }
        }//end while
        return (List) result;

    }//end getAllBeans

    public List getBeans(BeanMatcher matcher) throws DAOException
    {
        int retryCount = 0;
        List result = null;

        while( retryCount != -1 )
        {
            try
            {
                retryCount++ ;
                result = super.getBeans( matcher ) ;
                retryCount = -1;
                
            }
            catch( DAOException daoe )
            {
                handleDAOException(daoe, retryCount);
            }
        }//end while
        return (List) result;

    }//end getBeans

    /**
     * The query string is passed on untouched, so a retry re-runs the same query.
     */
    public String[] getUUIDUsingSqlQuery(String sqlQuery)
        throws DAOException
    {
        int retryCount = 0;
        String result[] = null;

        while( retryCount != -1 )
        {
            try
            {
                retryCount++ ;
                result = super.getUUIDUsingSqlQuery( sqlQuery );
                retryCount = -1;
                
            }
            catch( DAOException daoe )
            {
                handleDAOException(daoe, retryCount);
            }
        }//end while
        return (String[]) result;
    }//end getUUIDUsingSqlQuery

    public String[] getUUIDofBeans(BeanMatcher match) throws DAOException
    {
        int retryCount = 0;
        String result[] = null;

        while( retryCount != -1 )
        {
            try
            {
                retryCount++ ;
                result = super.getUUIDofBeans( match );
                retryCount = -1;
                
            }
            catch( DAOException daoe )
            {
                handleDAOException(daoe, retryCount);
            }
        }//end while
        return (String[]) result;
    }//end getUUIDofBeans

    public String[] getUUIDs(String xpath, String param)
        throws NotFoundException, DAOException
    {
        int retryCount = 0;
        String result[] = null;

        while( retryCount != -1 )
        {
            try
            {
                retryCount++ ;
                result = super.getUUIDs( xpath, param ) ;
                retryCount = -1;
                
            }
            catch( DAOException daoe )
            {
                handleDAOException(daoe, retryCount);
            }
        }//end while
        return (String[]) result;
    }//end getUUID

    public String[] getUUIDs(String xpath) throws NotFoundException, DAOException
    {
        int retryCount = 0;
        String result[] = null;

        while( retryCount != -1 )
        {
            try
            {
                retryCount++ ;
                result = super.getUUIDs( xpath ) ;
                retryCount = -1;
                
            }
            catch( DAOException daoe )
            {
                handleDAOException(daoe, retryCount);
            }
        }//end while
        return (String[]) result;
    }//end getUUID

    public String[] listUUID() throws DAOException
    {
        int retryCount = 0;
        String result[] = null;

        while( retryCount != -1 )
        {
            try
            {
                retryCount++ ;
                result = super.listUUID();
                retryCount = -1;
                
            }
            catch( DAOException daoe )
            {
                handleDAOException(daoe, retryCount);
            }
        }//end while
        return (String[]) result;
    }//end listUUID

    public T retrieve(String UUID) throws NotFoundException, DAOException
    {
        int retryCount = 0;
        T bean = null;

        while( retryCount != -1 )
        {
            try
            {
                retryCount++ ;
                bean =super.retrieve( UUID );
                retryCount = -1;
                
            }
            catch( DAOException daoe )
            {
                handleDAOException(daoe, retryCount);
            }
        }//end while
        return (T) bean;
    }//end retrieve

    /**
     * If the parent returns null for a missing bean, that null is passed back as is.
     */
    public T retrieve(String UUID, boolean returnNullIfNotFound)
        throws NotFoundException, DAOException
    {
        int retryCount = 0;
        T bean = null;

        while( retryCount != -1 )
        {
            try
            {
                retryCount++ ;
                bean = super.retrieve( UUID, returnNullIfNotFound ) ;
                retryCount = -1;
                
            }
            catch( DAOException daoe )
            {
                handleDAOException(daoe, retryCount);
            }
        }//end while
        return (T) bean;
    }//end retrieve

    public T retrieveFromUrl(String beanUrl) throws NotFoundException, DAOException
    {
        int retryCount = 0;
        T bean = null;

        while( retryCount != -1 )
        {
            try
            {
                retryCount++ ;
                bean = super.retrieveFromUrl( beanUrl );
                retryCount = -1;
                
            }
            catch( DAOException daoe )
            {
                handleDAOException(daoe, retryCount);
            }
        }//end while
        return (T) bean;
    }//end retrieveFromUrl
    
    /**
     * Same loop as the String form, for a URL object.
     */
    public T retrieveFromUrl(URL beanUrl) throws NotFoundException, DAOException{
        int retryCount = 0;
        T bean = null;

        while( retryCount != -1 )
        {
            try
            {
                retryCount++ ;
                bean = super.retrieveFromUrl( beanUrl );
                retryCount = -1;
                
            }
            catch( DAOException daoe )
            {
                handleDAOException(daoe, retryCount);
            }
        }//end while
        return (T) bean;
    }//end retrieveFromUrl
    
    // --------------------------------------
    // SPECIFIC EXCEPTION HANDLER - BEGIN
    // --------------------------------------
    public static void handleDAOException(DAOException ex, int retryCount) throws DAOException
    {    
        // This stays false unless a retry rule below sets it, so an unrecognised failure is
        // rethrown at the end.
        boolean retryAllowed = false;
        Throwable cause = ex.getCause();
        // Only the cause of the cause is read for the two message codes; for DAOException → A → B
        // only B's message counts, and with no B or a null message the text stays empty and
        // matches neither.
        String msg = "";                        
        if(cause != null && cause.getCause() != null)
        {
            msg = (cause.getCause().getMessage() != null
                    ? cause.getCause().getMessage() : "");                                
        }//end if  

        // This branch does not look at retryCount, so each such failure waits 2000 ms and allows
        // another attempt.
        if(msg.indexOf(CLUSTER_SYNC_WRITE_ERROR) != -1) // -- found                                 
        {
            log.warn("DAOException retryCount=" + retryCount + " : " + msg);
            // to do: sleep randomly between x ms and y ms before attempting a retry
            try
            {
                // An interrupt or other failure during the pause is ignored, and the retry still
                // goes ahead.
                Thread.sleep(2000);
            }
            catch (Exception e)
            {
                
            }//end catch
            retryAllowed = true;
        }//end if
        else
        {
            if(msg.indexOf(DELETED_WHILE_STILL_IN_USE) != -1)
            {
                log.warn("DAOException retryCount=" + retryCount + " : " + msg);
                // On attempt 1 the message is only logged and the cause walk below decides; from
                // attempt 2 on it is rethrown.
                if(retryCount > 1) throw ex; // to prevent infinite loop
            }//end if

            // retry if the cause is a socket/connection error
            while (cause != null)
            {
                if (cause instanceof IOException)// found
                {
                    log.warn("DAOException retryCount=" + retryCount + " : " + msg);
                    // This allows exactly one retry: attempt 1 sets retryAllowed and returns, and
                    // attempt 2 rethrows.
                    if(retryCount > 1) throw ex; // to prevent infinite loop
                    retryAllowed = true;
                    break;
                }//end if
                cause = cause.getCause();
            }//end while
        }//end else
        
        if(!retryAllowed)
        {
           // Rethrows the original exception rather than its cause, so callers keep the
           // DAOException type.
           throw ex; 
        }//end if
        
    }//end handleDAOException
    
    /**
     * Walks the whole cause chain; on a match it deletes and recreates the bean and returns true
     * only if that succeeds; a failure is logged and false is returned.
     */
    private boolean handleDuplicateKeyException(DAOException daoe, T bean)
    {
    	boolean isDuplicateKeyViolation = false;
    	Throwable cause = daoe.getCause();
	    while (cause != null)
	    {	    	
	        // The check starts at daoe's cause; daoe's own message is not tested.
	        if(cause.getMessage() != null && cause.getMessage().indexOf(DUPLICATE_KEY_VIOLATION) != -1) // found
	        {
	        	isDuplicateKeyViolation = true;
	        	try
	            {
	                // These calls dispatch on the runtime class and go through their own retry
	                // loops; in a HibernateClientDAO they also update listeners and send DELETE
	                // and then ADD events.
	                delete(bean.getUUID());
	                create(bean); 
	            }
	            catch (Exception e)
	            {
	            	log.error("handleDuplicateKeyException - Could not delete and recreate the bean : " + bean, e);
	            	isDuplicateKeyViolation = false;
	            }//end catch
	            // Only the first matching cause triggers a repair, whatever the rest of the chain
	            // holds.
	            break;
	        }//end if
	        cause = cause.getCause();
	    }//end while
	    
	    return isDuplicateKeyViolation;
    }//end handleDuplicateKeyException
    // --------------------------------------
    // SPECIFIC EXCEPTION HANDLER - END
    // --------------------------------------

}//end HibernateExceptionHandlingDAO
