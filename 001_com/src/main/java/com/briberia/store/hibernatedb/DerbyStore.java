/*
 * Adapts the inherited Hibernate store to an embedded Derby database. The constructor builds the
 * JDBC connection URL from the xindice.db.home and xindice.db.root system properties unless the
 * configured URL already contains "://". Only in that case does it set the shutdown URL that
 * shutdown later uses. legacyMergeDatabase works on a raw JDBC connection: it replaces the XMLBEAN
 * and LOGENTRY rows in one commit and rolls back on failure. completeSchemaUpdate creates the
 * LOGENTRY table and then runs the inherited checkSchemaVersion.
 */
package com.briberia.store.hibernatedb;

import com.briberia.store.MergeStrategy;
import com.briberia.store.SessionInfo;
import com.briberia.store.hibernatedb.util.XmlBeanParser;

import java.io.File;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DerbyStore
 *
 * Implementation of the store on a Derby Database
 *
 * This class also handles shutting the database down.
 */
public class DerbyStore extends HibernateStore
{
	  /**
	   * Used when xindice.db.root is unset; the empty home default means the root is used with no
	   * directory prefix.
	   */
	  public static final String DEFAULT_DB_ROOT = "DB";
	  public static final String DEFAULT_DB_HOME = "";
	  
	  public static final String PATH_PREFIX = "jdbc:derby:"; 
	  public static final String PATH_SUFFIX = ";create=true";
	  public static final String SHUTDOWN_SUFFIX = ";shutdown=true";
	  /**
	   * Has no database name, so Derby shuts down the whole embedded system rather than one
	   * database.
	   */
	  public static final String SHUTDOWN_URL = PATH_PREFIX + SHUTDOWN_SUFFIX;
	  public static final String DERBY_EMBEDDED_DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";
	  private static final Log log = LogFactory.getLog(DerbyStore.class);
	  
	  //String to hold url for shutting down db on exit
	  private String shutdownUrl;

	  
	/**
	 * Constructor
	 * 
	 * This Constructor is responsible for initializing
	 * HibernateSettings depending on the Database type
	 * and parameters defaulted values
	 * 
	 */
	protected DerbyStore()
	{
		super();
		String dbHome = System.getProperty("xindice.db.home", DEFAULT_DB_HOME);
		String dbRoot = System.getProperty("xindice.db.root", DEFAULT_DB_ROOT);
		
		//append derby db url params in hibernate properties if not set
		if(databaseProperties.getProperty("hibernate.connection.url").indexOf("://") == -1)
		{
			String dbUrl = PATH_PREFIX;
			
			if(dbHome != null && !dbHome.equals(""))
			{
				dbUrl = dbUrl + dbHome + File.separator;
			}
			
			shutdownUrl = SHUTDOWN_URL;
			
			dbUrl = dbUrl + dbRoot + PATH_SUFFIX;
			
			databaseProperties.setProperty("hibernate.connection.url", dbUrl);
		}
	}
	
	@Override
	public void shutdown()
	{
		try 
		{
			// Derby reports a successful shutdown by throwing SQLException, so the normal path
			// ends in the catch below.
			if(shutdownUrl != null)
			{
				log.info("Shutting down derby using url : " + shutdownUrl);
				// a successful Derby shutdown is reported by an SQLException
				DriverManager.getConnection(shutdownUrl);
			}
			
			// Reached when shutdownUrl is null or when getConnection returns without throwing.
			log.error("Database did not shut down normally");
	      } 
		catch (SQLException se) 
	      {
	           log.info("Database shut down : " + se.getMessage() + " " + se.getSQLState());
	      }
	}
	
    /**
     * Returns the home directory property, not the root, so it is empty by default.
     */
    public String getDataDir()
    {
        return System.getProperty("xindice.db.home", DEFAULT_DB_HOME);
    }

    @Override
    protected void legacyMergeDatabase(ZipEntry firstEntry, ZipInputStream in, MergeStrategy strategy) throws Exception
    {
    	Connection conn = null;
    	Statement deleteStmt = null;
    	PreparedStatement diagonal = null;
    	
    	try
    	{
    		log.warn("Trying to restore database from legacy backup.");
        	XmlBeanParser xp = new XmlBeanParser();
        
        	conn = getLocalConnection();
        	log.info("Restoring backup into database : " + conn.getMetaData().getURL() + " autoCommit=" + conn.getAutoCommit());
        	deleteStmt = conn.createStatement();
        	// The deletes and inserts are committed together at the end and rolled back on any
        	// exception. This keeps the old rows only if the connection is not in auto-commit
        	// mode, which the log line above reports.
        	deleteStmt.execute("DELETE FROM XMLBEAN");
        	deleteStmt.execute("DELETE FROM LOGENTRY");
        	diagonal = conn.prepareStatement("INSERT INTO XMLBEAN" +
    		"(UUID, VERSION, LASTMODIFIED, CREATEDTIME, BEANTYPE, PATH, FRIENDLYNAME, XMLSTRING)" + 
    		" VALUES(?, ?, ?, ?, ?, ?, ?, ?)");
        	
    		//Retrieve next entry, starting with the one the caller already opened
            for (ZipEntry entry = firstEntry; entry != null; entry = in.getNextEntry())
            {
                // Entry names are read as type/uuid: "a/b" gives type "a" and uuid "b". A name
                // without "/" throws on fields[1], and the whole restore rolls back.
                String [] fields = entry.getName().split("/");
                
                //Retrieve xml
                StringWriter sw = new StringWriter();
                // Reads only the current entry, because the zip stream signals end-of-stream at
                // each entry boundary; the bytes are decoded with the platform default charset.
                IOUtils.copy(in, sw);
               
                String entryType = fields[0];
                String uuid = fields[1];
                String xml = sw.getBuffer().toString(); 
                xp.parse(xml);
                
                diagonal.setString(1, uuid);
            	diagonal.setLong(2, 0);
            	diagonal.setLong(3, 10L);
            	diagonal.setLong(4, 10L);
            	diagonal.setString(5, entryType);

            	String beanPath = xp.getPath();
        		String beanDisplayName = xp.getFriendlyName();

        		// Skipping before addBatch leaves parameters 1 to 5 set, but the next entry
        		// overwrites them, so no partial row is queued.
        		if (beanPath == null)
        		{
        			log.warn("Skipping bean : " + xml);
        			continue;
        		}
        		
        		if (beanDisplayName == null)
        		{
        			beanDisplayName = "";
        		}

        		diagonal.setString(6, beanPath);
        		diagonal.setString(7, beanDisplayName);
        		diagonal.setString(8, xml);
        		diagonal.addBatch();
            } /* while(entry-retrieval) */
            
            // The rows are inserted in one batch, and the commit then makes the deletion and all
            // inserts visible together.
            diagonal.executeBatch();
            conn.commit();
            log.info("Legacy backup restored successfully.");
    	}
		catch (Exception e)
		{
			//try to rollback
			if (conn != null)
			{
				try
				{
					log.warn("Rolling back all changes");
					conn.rollback();
				}
				catch (Exception e2)
				{
					log.warn("Could not rollback changes : " + e2.getMessage());
				}
			}
			
			// Rethrows the original failure after the rollback attempt, so the caller sees the
			// real cause and not a rollback error.
			throw e;
		}
    	finally
    	{
    		// Each close has its own try, so one failure, logged only at debug, does not stop the
    		// other resources from closing.
    		if(deleteStmt != null)
    		{
    			try
    			{
    				deleteStmt.close();
    			}
    			catch (Exception e)
    			{
    				log.debug("Could not close stmt : " + e.getMessage());
    			}
    		}

    		if (diagonal != null)
    		{
    			try
    			{
    				diagonal.close();
    			}
    			catch (Exception e)
    			{
    				log.debug("Could not close pstmt : " + e.getMessage());
    			}
    		}
    		if(conn != null)
    		{
    	    	try
    			{
    	    		log.info("Closing db connection.");
    				conn.close();
    			}
    			catch (Exception e)
    			{
    				log.debug("Could not close connection : " + e.getMessage());
    			}
    		}
    	}
    }

    
    @Override
    protected void completeSchemaUpdate()
    {
		Connection connection = null;
		Statement statement = null;
		
		try
		{
			connection = getLocalConnection();
			// Auto-commit makes the CREATE TABLE take effect without an explicit commit.
			connection.setAutoCommit(true);
			
			statement = connection.createStatement();
			// Any failure here, such as the table already existing, is swallowed by the empty
			// catch below, so an existing schema does not stop the update.
			statement.execute("CREATE TABLE LOGENTRY(UUID varchar(50))");
			log.info("-- LOGENTRY table created. --");
		}
		catch (Exception e)
		{}
		finally
		{
			if (statement != null)
			{
				try
				{
					statement.close();
				}
				catch (Exception e)
				{}
			}
		
			if (connection != null)
			{
				try
				{
					connection.close();
				}
				catch (Exception e)
				{}
			}
		}
		
		// Runs whether or not the table creation succeeded.
		checkSchemaVersion();
    }
    
    @Override
    public SessionInfo getSessionInfo()
    {
    	// Builds a new SessionInfo with "unknown" and -1 on every call; nothing is read from
    	// Derby.
    	return new SessionInfo("unknown", -1);
    }
    
}
