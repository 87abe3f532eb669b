/*
 * Counts rows of the XMLBEAN table over a local JDBC connection taken from the Hibernate store. It
 * gives either a total or counts grouped by the bean type in column 8, and can log the grouped
 * counts. One shared instance owns the connection. freeInstance closes the connection and clears
 * the instance, so the next getInstance opens a fresh one.
 */
package com.briberia.medit.util;

import com.briberia.store.StoreFactory;
import com.briberia.store.hibernatedb.HibernateStore;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class SQLTools {
	
	static Logger logger = Logger.getLogger(SQLTools.class);

	private static SQLTools instance = null;
	
	private Connection connection = null;
	
	/**
	 * Returns null when the store connection cannot be obtained, because the exception is
	 * discarded.
	 */
	public static SQLTools getInstance(){
		if (instance==null)			
			try { 
				instance = new SQLTools();	
			} catch (Exception e) {							
			}
		return instance;
	}
	
	private SQLTools() throws Exception{	
		connection =((HibernateStore)StoreFactory.getStoreInstance()).getLocalConnection();
	}
	
	public static void freeInstance(){
		try {
			instance.connection.close();
		} catch (SQLException e) {
		}
		instance = null;		
	}
	
	public int retrieveRowCount(){
		// Counts every row in XMLBEAN; returns -1 on error.
		int rowCount = 0;
		Statement stm = null;
		ResultSet rs = null;
		try {
			stm = this.connection.createStatement();
			rs = stm.executeQuery("SELECT * FROM XMLBEAN");
			while(rs.next()){
				rowCount++;
			}
		} 
		catch (SQLException e) {
			rowCount = -1;
		}
		finally{
			try {
				stm.close();
			} 
			catch (SQLException e) {
				// do nothing
			}
		}
		
		return rowCount;
	}
	
	/**
	 * Logs one info line per bean type, in HashMap iteration order.
	 */
	public void logsRowCounts(){
		Map rowCountsMap = retrieveRowCounts();
		Iterator keysIt = rowCountsMap.keySet().iterator();
		while ( keysIt.hasNext() ){
			Object key = keysIt.next();
			Object rowCount = rowCountsMap.get(key);
			logger.info("beanType=" + key + " rowCount=" + rowCount);
		}
		
	}
	
	/**
	 * 1-based JDBC column index that holds the bean type in XMLBEAN rows.
	 */
	public static final int BEANTYPE = 8;
	
	/**
	 * Maps each bean type string, which may be null, to its row count. On SQLException it returns
	 * whatever was counted before the error, possibly an empty map.
	 */
	public Map retrieveRowCounts(){
		Map rowCountsMap = new HashMap();
		
		Statement stm = null;
		ResultSet rs = null;
		try {
			stm = this.connection.createStatement();
			rs = stm.executeQuery("SELECT * FROM XMLBEAN");
			
			while(rs.next()){
				String beanType = rs.getString(BEANTYPE);
				// For example, rows with types A, B, A produce {A=2, B=1}.
				Integer beanTypeOccurence = (Integer) rowCountsMap.get(beanType);
				if (beanTypeOccurence == null)
					beanTypeOccurence = new Integer(1);
				else
					beanTypeOccurence = new Integer (beanTypeOccurence.intValue() + 1);
				rowCountsMap.put(beanType, beanTypeOccurence);
			}
		} 
		catch (SQLException e) {
			//	do nothing
		}
		finally{
			try {
				stm.close();
			} 
			catch (SQLException e) {
				// do nothing
			}
		}
		return rowCountsMap;
	}

}
