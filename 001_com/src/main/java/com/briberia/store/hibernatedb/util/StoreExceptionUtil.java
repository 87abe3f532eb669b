/*
 * Turns any exception into a StoreException that carries a short code. It checks in order: a
 * replicator code found in the message, then the SQLException cases (a chained concurrent-update
 * error, an IO cause, then a default code), then plain IOException, and otherwise it uses the raw
 * message. A null input returns null.
 */
package com.briberia.store.hibernatedb.util;

import com.briberia.store.StoreException;

import java.io.IOException;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StoreExceptionUtil {

    protected static final Log log = LogFactory.getLog(StoreExceptionUtil.class);
    private static final String CONCURRENT_UPDATE_MSG = "tuple concurrently updated";   
    private static final String CONCURRENT_UPDATE_ERROR = "CONCURRENT_UPDATE_ERROR";
    private static final String STORE_IO_EXCEPTION = "STORE_IO_EXCEPTION";
    private static final String STORE_DEFAULT_EXCEPTION = "STORE_DEFAULT_EXCEPTION";
    
    public static StoreException getStoreException(Exception e)
    {
    	
    	if (e == null){
    		return null;
    	}
    
    	// A null message becomes empty, so the indexOf checks below never see null.
    	String errorMessage = e.getMessage() != null ? e.getMessage() : "";
    	
    	// Check if this message contains a pgreplicator error code.
    	int iDOT = errorMessage.indexOf("MIRANDA_PG_");
    	if (iDOT != -1)
    	{
    		// Takes the 11-character prefix plus the next two characters, so a message containing
    		// "MIRANDA_PG_07 failed" yields "MIRANDA_PG_07".
    		String code = errorMessage.substring(iDOT, iDOT + 13);
    		return new StoreException(code);
    	}
    	
    	if (e instanceof SQLException)
    	{
    		// Only the first chained exception is inspected, and its message replaces
    		// errorMessage.
    		SQLException se = ((SQLException)e).getNextException();
    		if (se != null)
    		{
	    		errorMessage = se.getMessage() != null ? se.getMessage() : "";
	    		
	    		log.error("Next exception is : msg=" + errorMessage +   
	    				", ErrorCode=" + se.getErrorCode() + 
	    				", SQLState=" + se.getSQLState(), se);
	    				
	    		if(errorMessage.indexOf(CONCURRENT_UPDATE_MSG) != -1){
	    			return new StoreException(CONCURRENT_UPDATE_ERROR);
	    		}
    		}
    		
    		// A concurrent-update match above returns first. Otherwise an IO cause wins over the
    		// default code.
    		Throwable cause = e.getCause();
    		if (cause instanceof IOException)
    		{
    			return new StoreException(STORE_IO_EXCEPTION);
    		}
    		
    		return new StoreException(STORE_DEFAULT_EXCEPTION);
    	}
    	
    	if(e instanceof IOException)
    	{
    		return new StoreException(STORE_IO_EXCEPTION);
    	}
    	// Any other exception passes its own message, possibly empty, as the code.
    	return new StoreException(errorMessage);
    }    
}
