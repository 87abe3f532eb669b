/*
 * Holds one database store per JVM that combines Hibernate schema export with direct JDBC access.
 * getInstance loads the database properties and chooses DerbyStore or HibernateStore from the
 * connection URL, and the first getJDBCWrapper call creates the shared StoreJdbcWrapper and runs
 * initializeDatabase. That step either waits for factory defaults or exports the schema, then
 * rebuilds the logevent trigger machinery and the schema version, and finally starts a PostgreSQL
 * listener. Backups write the xmlbean rows as a flat XML entry in a zip, and mergeDatabase reads
 * that entry back, replacing the table's rows in one transaction. The manager, wrapper, listener
 * and properties are static and shared, reinitialize clears them, and the observer list is kept in
 * this class's own vector and changed flag.
 */
package com.briberia.store.hibernatedb;

import com.briberia.store.DatabaseFilter;
import com.briberia.store.MergeConflict;
import com.briberia.store.MergeStrategy;
import com.briberia.store.SessionInfo;
import com.briberia.store.Store;
import com.briberia.store.StoreException;
import com.briberia.store.StoreFactory;
import com.briberia.store.hibernatedb.operation.CancelableStoreOperation;
import com.briberia.store.hibernatedb.util.PostgresqXmlBeanListener;
import com.briberia.store.hibernatedb.util.StoreJdbcWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.configuration.ConfigurationConverter;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.ConfigurationUtils;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dbunit.database.DatabaseConfig;
import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ReplacementDataSet;
import org.dbunit.dataset.stream.StreamingDataSet;
import org.dbunit.dataset.xml.FlatXmlProducer;
import org.dbunit.ext.postgresql.PostgresqlDataTypeFactory;
import org.dbunit.operation.CompositeOperation;
import org.dbunit.operation.DatabaseOperation;
import org.dbunit.operation.DeleteTableContentOperation;
import org.dbunit.operation.TransactionOperation;
import org.hibernate.cfg.Configuration;
import org.hibernate.tool.hbm2ddl.SchemaExport;
import org.xml.sax.InputSource;

public class HibernateStore extends Observable implements Store
{
    /**
     * Key in databaseProperties whose value is a URL template; getFrameUrl replaces the first
     * "FRAME_IP" in it with a host address.
     */
    public static final String FRAME_URL_PROP = "hibernate.connection.frameUrl";
    /**
     * System property naming the properties file getInstance loads; HIBERNATE_SPECIFIC_DEFAULT
     * below is used when it is unset.
     */
    public static final String HIBERNATE_SPECIFIC_CONFIG = "com.briberia.store.HibernateSpecificConfig";
    public static final String HIBERNATE_SPECIFIC_DEFAULT = "com/briberia/store/hibernatedb/util/hibernatePostgresql.properties";

    /**
     * Hibernate XML configuration read only by the schema export in initializeDatabase, with
     * databaseProperties and the registered mapping resources added on top of it.
     */
    private static final String HIBERNATE_CONFIG_LOCATION = "com/briberia/store/hibernatedb/util/hibernate.cfg.xml";

    /**
     * Prefix  for miranda errors and exceptions triggered in postgres
     */
    public static final String MIRANDA_PG_ERROR_PREFIX = "MIRANDA_PG_";

    public static final String EXPORT_MSG_TO_LISTEN = "databaseexport";
    public static final String RELOAD_SERVICES_MSG  = "reloadServices";
    /**
     * Read as an integer by the constructor through Integer.getInteger, so an unset or unparsable
     * value leaves the retry count at Integer.MAX_VALUE.
     */
    public static final String MAX_CONNECTION_RETRIES = "com.briberia.store.hibernatedb.maxConnectionRetries";

    private static final Log log = LogFactory.getLog(HibernateStore.class);

    /**
     * Filled once by getInstance and then read by initializeDatabase, setDbHasFactoryDefaults,
     * getFrameUrl and getDatabaseProperties; being static, it is shared with the DerbyStore
     * subclass.
     */
    protected static Properties databaseProperties = null;
    /**
     * The singleton returned by getInstance; reinitialize sets it back to null so the next
     * getInstance reloads the properties and builds a new instance.
     */
    private static HibernateStore manager = null;

    /**
     * The wrapper is assigned before initializeDatabase runs because the helpers that method calls
     * (mustExportSchema, isFactoryDefautsPresent, checkSchemaVersion) call getJDBCWrapper again;
     * with the field already set they get this wrapper instead of starting initialization again.
     * If initializeDatabase throws, the field stays set, so later calls return the wrapper without
     * repeating initialization.
     */
    public StoreJdbcWrapper getJDBCWrapper()
    {
        if (_wrapper == null)
        {
            _wrapper = new StoreJdbcWrapper(databaseProperties);
            initializeDatabase();
        }

        return _wrapper;
    }

    /**
     * Returns Properties loaded from specified property file.
     * If propLocation is present in the classpath, then it
     * is used.  If not, then propLocation is searched in the
     * file system.
     *
     * @param propLocation Properties file to load
     * @return Properties loaded from specified property file or <code>null</code> if file not found.
     */
    public static Properties getProperties (final String propLocation)
    {
        Properties props = null;
        if ((propLocation != null) && !propLocation.equals(""))
        {
            URL propURL = ConfigurationUtils.locate(propLocation);
            if (propURL != null)
            {
                try
                {
                    org.apache.commons.configuration.Configuration conf = new PropertiesConfiguration(propURL);
                    props = ConfigurationConverter.getProperties(conf);
                }
                catch (ConfigurationException ce)
                {
                    log.warn("Unable to load the " + propLocation + " with URL=" + propURL + ": " + ce.getMessage());
                }
            }
        }
        return (props);
    }

    /**
     * Registers an hbm mapping resource for the schema export in initializeDatabase; a name
     * already in the list is ignored. The list is read only during that export, so a resource must
     * be added before the first getJDBCWrapper call to take part.
     */
    public static void addMappingResource(String resource)
    {
    	if(!mappingResources.contains(resource))
    		mappingResources.add(resource);
    }
    /**
     * Name of the single entry both backup methods write. mergeDatabase compares the first entry
     * of an incoming zip with it and passes any other name to legacyMergeDatabase.
     */
    public static final String DB_CONTENT_ZIP_ENTRY = "dbContent.xml";
    /**
     * Only the first element is read: by the psql dump command, the existence probe in
     * mustExportSchema, the table delete in mergeDatabase and the index created by
     * checkSchemaVersion.
     */
    public static final String[] TABLES_TO_EXPORT = new String[] { "xmlbean" };
    public static final String LOG_EVENT_TABLE = "logevent";
    
	/*
	 * This index should be put on the xmlbean table upon installation,
	 * to speed up synchronization and NamedFilters
	 */		
	private static final String BEANTYPE_INDEX = "beantype_idx";
	/**
	 * Table holding a version number and a description; getVersion reads its first row and
	 * checkSchemaVersion drops and recreates it.
	 */
	private static final String DB_VERSION_TABLE = "dbversion";
	/**
	 * Becomes true once waitForFactoryDefaults sees the table, and nothing here resets it, so a
	 * later initialization in the same JVM skips the wait.
	 */
	private static boolean factoryDefaultsPresent = false;
	private Observer lastObserver = null;
	
	/**
	 * At most one listener runs: initializeDatabase stops the old one before starting another, and
	 * reinitialize stops it and clears the field.
	 */
	private static PostgresqXmlBeanListener listener = null;

    private static ArrayList<String> mappingResources = new ArrayList<String>();

    /**
     * Maximum number of retries on the initial database connection,
     * read from the MAX_CONNECTION_RETRIES system property.
     */
    private int maxConnectionRetries = Integer.MAX_VALUE;

    /**
     * Direct JDBC access for the things Hibernate cannot do.
     */
    private static StoreJdbcWrapper _wrapper = null;
    
    /*
     * DB Version history:
     * 1    introducing dbversion, adding indexes (beantype).
     */
    private static final int CURRENT_SCHEMA_VERSION = 1;
    private static final String CURRENT_SCHEMA_DESCRIPTION = "Initial schema version checking";

    /**
     * Loaded once when the class is initialized, always from the fixed default path and regardless
     * of HIBERNATE_SPECIFIC_CONFIG. getRemoteConnection and getLocalConnection take the driver,
     * URL, user and password from here, not from databaseProperties.
     */
    public static Properties DEFAULT_PROPERTIES =
    	getProperties("com/briberia/store/hibernatedb/util/hibernatePostgresql.properties");
    
	/**
	 * Every public Observable method is overridden below, so this flag and the vector that follows
	 * hold all observer state and the superclass's own fields go unused.
	 */
	private boolean hasChanged = false;	
	private Vector<Observer> observers;
	// dumps the xmlbean table through psql as tab separated lines, a null value as \N
	private final String dumpDBcommand = "/sbin/runuser -l postgres -c \"psql -h localhost -c \\\"copy "+ TABLES_TO_EXPORT[0]+ " to stdout\\\" template1\"";
	   

    /**
     * Protected so that instances come from getInstance or a subclass; no database work happens
     * until the first getJDBCWrapper call.
     */
    protected HibernateStore()
    {
    	observers = new Vector<Observer>();   
        maxConnectionRetries = Integer.getInteger(MAX_CONNECTION_RETRIES, Integer.MAX_VALUE);
    }

    public static Store getInstance()
    {
        if (manager == null)
        {
        	databaseProperties =  getProperties(System.getProperty(HIBERNATE_SPECIFIC_CONFIG, HIBERNATE_SPECIFIC_DEFAULT));
        	if(databaseProperties.getProperty("hibernate.connection.url").startsWith("jdbc:derby:"))
        		manager = new DerbyStore();
        	else
              	manager = new HibernateStore();
            log.info("Database connection URL is : " + databaseProperties.getProperty("hibernate.connection.url"));
        }
        return manager;
    }

    /**
     * Ensures that the database is created or updated according to the hibernate configuration file.
     */
    protected void initializeDatabase()
    {
        try
        {
	        // When an empty database is forbidden, this node never creates the schema itself and
	        // blocks until the factoryDefaultsInstalled table appears.
	        if (StoreFactory.getForbidEmptyDb())
	        {
	            // wait until the master has populated the db
	            waitForFactoryDefaults();
	        }
	        else
	        {
	            // mustExportSchema rethrows when it has no open connection; that exception reaches
	            // the outer catch and becomes an ExceptionInInitializerError.
	            if (mustExportSchema())
	            {
                    if (HibernateStore.databaseProperties != null)
                    {
                        try
                        {
                            Configuration config = new Configuration();
                            config.configure(HIBERNATE_CONFIG_LOCATION);
                            config.addProperties(HibernateStore.databaseProperties);
                            for(String resource : mappingResources)
                            {
                            	config.addResource(resource);
                            }
                            SchemaExport schemaExport = new SchemaExport(config);
                            // SchemaExport.create(true, true) prints the DDL script and runs it
                            // against the database, dropping and recreating the mapped tables; a
                            // failure here is only logged and startup continues.
                            schemaExport.create(true, true);
                        }
                        catch (Exception e)
                        {
                            log.warn("An error occured while updating generic hibernate configuration", e);
                        }
                    }
                    else
                    {
                        String specificConfig = System.getProperty(HibernateStore.HIBERNATE_SPECIFIC_CONFIG,
                        									HibernateStore.HIBERNATE_SPECIFIC_DEFAULT);
                        log.warn("No specific configuration loaded from location : [" + specificConfig +"]");
                    }
                }
            }
	        // Runs on both branches, so the logevent table, trigger and schema version are checked
	        // even when the schema was not exported.
	        completeSchemaUpdate();
            // Setup event listener for Postgres
            if (databaseProperties.getProperty("hibernate.dialect").equals(
                    "org.hibernate.dialect.PostgreSQLDialect"))
            {
                if (listener != null)
                {
                    listener.stopListener();
                    listener = null;
                }
                // The listener gets the static manager rather than this, so it always refers to
                // the singleton instance.
                listener = new PostgresqXmlBeanListener(manager);
                listener.start();
            }
        }
        catch (Throwable ex)
        {
            // Log the exception.
            log.fatal("Initial SessionFactory creation failed : "+ex.getMessage(), ex);
            throw new ExceptionInInitializerError(ex);
        }
    }

    /**
     * reinitialize the database connection
     */
    public static void reinitialize()
    {
        if (listener != null)
        {
            listener.stopListener();
            listener = null;
        }
        
    	if(manager != null)
    	{
    		try
    		{
    			log.info("Shuting down Store.");
    			manager.shutdown();
    		}
    		catch(Exception e){}
    	}
        if (_wrapper != null)
        {
            _wrapper.shutdown();
        }

        _wrapper = null;
        manager = null;
    }

    /**
     * Polls once a second with no time limit. It logs one warning on the first miss and a second
     * when the table finally appears, so a table found on the fourth poll gives exactly two
     * warnings. An interrupt is swallowed and the loop goes on polling.
     */
    private void waitForFactoryDefaults()
    {
        boolean warned = false;

        while (!HibernateStore.factoryDefaultsPresent)
        {
            try
            {
                if (isFactoryDefautsPresent())
                {
                    HibernateStore.factoryDefaultsPresent = true;
                    if (warned)
                    {
                        log.warn("DB has factory defaults. Retries done");
                    }
                    break;
                }
                if (!warned)
                {
                    log.warn("DB has no factory defaults. "
                            + "Waiting for master to populate Db with factory defaults. Will retry every seconds.");
                    warned = true;
                }
                Thread.sleep(1000);
            }
            catch (InterruptedException ignored)
            {
                // Thread.sleep was interrupted
            }
        }
    }

    /**
     * Checks if db has factory defaults by selecting from the factoryDefaultsInstalled table.
     * 
     * @return true if table factoryDefaultsInstalled exists
     */
    private boolean isFactoryDefautsPresent()
    {
    	boolean factoryDefaultsPresent = false;
    	log.info("checking presence of deleteMeToRestoreFactoryDefaults table.");
    	
    	Connection connection = null;
    	Statement statement = null;
    	try
    	{
    		connection = getJDBCWrapper().getConnection(Integer.MAX_VALUE);
    		
    		statement = connection.createStatement();
    		statement.execute("select * from factoryDefaultsInstalled");
    		factoryDefaultsPresent = true;
    		log.info("Database already has factory defaults.");
    	}
    	catch(SQLException x)
    	{
    		factoryDefaultsPresent = false;
    		log.info("Database does not have factory defaults.");
    		
    	}
    	catch (Exception e)
    	{
    		log.fatal("Fatal error while trying to determine if factory defaults already exists.", e);
    		factoryDefaultsPresent = false;
    	} 
    	finally
    	{
    		if (statement != null)
    		{
    			try
    			{
    				statement.close();
    			}catch (Exception e)  
    			{
    				log.warn("Could not close statement", e);
    			}
    		}
    		
    	}
    	
    	return factoryDefaultsPresent;

    }

    /**
     * Creates or drops the factoryDefaultsInstalled table (PostgreSQL only).
     */
    public synchronized void setDbHasFactoryDefaults(boolean dbHasFactoryDefaults)
    {
        Connection connection = null;
        Statement statement = null;

        try
        {
            if (databaseProperties.getProperty("hibernate.dialect").equals(
                    "org.hibernate.dialect.PostgreSQLDialect"))
            {
                //use a connection with retries forever, if db crashed, there's no point continue
                connection = getJDBCWrapper().getConnection(Integer.MAX_VALUE);

                statement = connection.createStatement();
                if (dbHasFactoryDefaults)
                {
                    log.info("creating factoryDefaultsInstalled table.");
                    statement.execute("create table factoryDefaultsInstalled()");

                }
                else
                {
                    log.info("deleting factoryDefaultsInstalled table.");
                    statement.execute("drop table factoryDefaultsInstalled");
                }
            }
        }
        catch (ClassNotFoundException e)
        {
            log.fatal("Fatal error while trying to determine if factory " + "defaults already exists : "+e.getMessage());
            throw new ExceptionInInitializerError(e);
        }
        catch (SQLException x)
        {
            log.warn(((dbHasFactoryDefaults == true) ? "create" : "delete") + " factoryDefaultsInstalled table failed", x);
        }
        catch (Exception e)
        {
            log.fatal("Fatal error while trying to determine if factory defaults" + "already exists.", e);
        }
        finally
        {
            if (statement != null)
                try
                {
                    statement.close();
                }
                catch (Exception x)
                {
                    log.debug("Could not close statement", x);
                }
            if (connection != null)
                try
                {
                    connection.close();
                }
                catch (Exception x)
                {
                    log.debug("Could not close connection", x);
                }
        }
    }

    /**
     * Deletes every row of every table the dataset finds on a fresh local connection, all within
     * one transaction. Any failure is logged and rethrown as StoreException, and the connection is
     * closed in every case.
     */
    public synchronized void clearDatabase() throws StoreException
    {
    	
    	
    	IDatabaseConnection connection = null;
    	Connection localConnection = null;
    	try{
    		localConnection = getLocalConnection();
    		// TransactionOperation opens the transaction itself and refuses a connection already in one
    		localConnection.setAutoCommit(true);
    		connection = new DatabaseConnection(localConnection);
    		 DatabaseConfig config = connection.getConfig();

    		// Lets DbUnit send its delete statements in JDBC batches.
    		config.setFeature("http://www.dbunit.org/features/batchedStatements", true);
            IDataSet dataSet = connection.createDataSet();
             DatabaseOperation deleteOp = new TransactionOperation(DatabaseOperation.DELETE_ALL);
             deleteOp.execute(connection, dataSet);
    	} catch(Exception e){
    		log.fatal("Cannot clear database" + e.getMessage());
    		throw new StoreException("Cannot clear database",e);
    	}	
    	finally
		{
			if (localConnection != null)
			{
				try
				{
					localConnection.close();
				}
				catch (Exception e)
				{
					log.debug("Could not close local connection : " + e.getMessage());
				}
			}
		}
    	
    }

    /**
     * Runs the psql dump through /bin/sh and reads its standard output with the platform default
     * charset, writing one xmlbean element per line. Unlike createZippedDatabase, it closes the
     * whole zip stream at the end, so the caller cannot add more entries.
     */
    public synchronized void createZippedDatabaseLinux(ZipOutputStream zipos, DatabaseFilter dbFilter) throws StoreException
    {
        try
        {
        	Process p = Runtime.getRuntime().exec(new String[] { "/bin/sh", "-c", dumpDBcommand });
        	
        	BufferedReader br =  new BufferedReader(new InputStreamReader(p.getInputStream()));
        	
        	zipos.putNextEntry(new ZipEntry(DB_CONTENT_ZIP_ENTRY));

            PrintWriter out = new PrintWriter(new OutputStreamWriter(zipos,
                    "UTF-8"));
            
            out.println("<?xml version='1.0' encoding='UTF-8'?>");
            out.println("<dataset>");
        	String bdLine;
        	
			while ((bdLine = br.readLine()) != null)
			{		
			       // Each psql copy line is split on tabs and mapped by position: column 2 is
			       // skipped, and a line with fewer than 9 fields throws
			       // ArrayIndexOutOfBoundsException. A null field (\N) is written as NULL_VALUE.
			       String[] items = bdLine.split("\t");	
    		       out.println("<xmlbean uuid=\"" + encodeXMLString(decodeCopyField(items[0])) + "\" version=\"" + encodeXMLString(decodeCopyField(items[1])) + "\" lastmodified=\"" + encodeXMLString(decodeCopyField(items[3])) + "\" createdtime=\"" + encodeXMLString(decodeCopyField(items[4])) + "\" path=\"" + encodeXMLString(decodeCopyField(items[5])) + "\" friendlyname=\"" + encodeXMLString(decodeCopyField(items[6])) + "\" beantype=\"" + encodeXMLString(decodeCopyField(items[7])) 
    	    				   	+ "\" xmlstring=\"" + encodeXMLString(decodeCopyField(items[8])) + "\"/>");
			}
			out.println("</dataset>");
    	   
    	   out.flush();
    	   zipos.closeEntry();
    	   // Closing zipos also ends the underlying output stream.
    	   zipos.close();
    	
    	    } catch (IOException e) {
    	      log.error("main - ", e);
    	      throw new StoreException(e);
    	    }
        
    }
    
    /**
     * Writes the same XML layout as the psql variant but reads the rows over JDBC. The entry is
     * opened before the connection, and the caller keeps ownership of the zip stream and must
     * close it.
     */
    public synchronized void createZippedDatabase(ZipOutputStream zipos, DatabaseFilter dbFilter) throws StoreException
    {
    	Connection localConnection = null;
        try
        {
            
            zipos.putNextEntry(new ZipEntry(DB_CONTENT_ZIP_ENTRY));

            PrintWriter out = new PrintWriter(new OutputStreamWriter(zipos, "UTF-8"));
            
            out.println("<?xml version='1.0' encoding='UTF-8'?>");
            out.println("<dataset>");
            
            localConnection = getLocalConnection();
            Statement stmt = localConnection.createStatement();
        	
        	ResultSet res = stmt.executeQuery("select * from xmlbean");
        	
        	// Columns are read by name, so column order does not matter here, unlike the psql
        	// variant. Null values are written as NULL_VALUE.
        	while(res.next())
        	{
    			String uuid = res.getString("uuid");
    			String version = res.getString("version");
    			String lastmodified = res.getString("lastmodified");
    			String createdtime = res.getString("createdtime");
    			String path = res.getString("path");
    			String friendlyname = res.getString("friendlyname");
    			String beantype = res.getString("beantype");
    			String xmlstring = res.getString("xmlstring");
    			
    		   
    		   out.println("<xmlbean uuid=\"" + encodeXMLString(uuid) + "\" version=\"" + encodeXMLString(version) + "\" lastmodified=\"" + encodeXMLString(lastmodified) + "\" createdtime=\"" + encodeXMLString(createdtime) + "\" path=\"" + encodeXMLString(path) + "\" friendlyname=\"" + encodeXMLString(friendlyname) + "\" beantype=\"" + encodeXMLString(beantype) 
    				   	+ "\" xmlstring=\"" + encodeXMLString(xmlstring) + "\"/>");
    		   
        	}
    		out.println("</dataset>");
    		// Flushing before closeEntry moves the writer's buffered text into this entry; the
    		// writer is not closed because that would close zipos as well.
    		out.flush();
    		zipos.closeEntry();
    	

        }
        catch (Exception e)
        {
            log.error("Error creating zipped database : " + e.getMessage());
            throw new StoreException(e);
        }
        finally
		{
			if (localConnection != null)
			{
				try
				{
					localConnection.close();
				}
				catch (Exception e)
				{
					log.debug("Could not close local connection : " + e.getMessage());
				}
			}
		}

    }

    /**
     * Stands for a null value in a backup's dataset; mergeDatabase reads it back as null.
     */
    private static final String NULL_VALUE = "[NULL]";

    /**
     * Escapes a string so it can be written as an XML attribute value; null is written as NULL_VALUE.
     */
    private static String encodeXMLString(String str)
    {
    	// Uses commons-lang escapeXml, so quotes, ampersands, angle brackets and apostrophes
    	// become entities; for example a"b becomes a&quot;b.
    	return str == null ? NULL_VALUE : StringEscapeUtils.escapeXml(str);
    }

    /**
     * Decodes the backslash sequences of a psql copy text-format field; \N, a null value, gives null.
     */
    private static String decodeCopyField(String field)
    {
    	if (field.equals("\\N"))
    		return null;
    	StringBuilder sb = new StringBuilder(field.length());
    	for (int i = 0; i < field.length(); i++)
    	{
    		char c = field.charAt(i);
    		if (c == '\\' && i + 1 < field.length())
    		{
    			char escaped = field.charAt(++i);
    			switch (escaped)
    			{
    				case 'n': c = '\n'; break;
    				case 't': c = '\t'; break;
    				case 'r': c = '\r'; break;
    				case 'b': c = '\b'; break;
    				case 'f': c = '\f'; break;
    				case 'v': c = (char) 11; break;
    				default: c = escaped;
    			}
    		}
    		sb.append(c);
    	}
    	return sb.toString();
    }

    /**
     * Reads the first row of dbversion. A missing table, an empty table (next() returns false and
     * getInt then throws) or a connection failure is only warned and gives 0.
     */
    public synchronized int getVersion()
    {
    	int version = 0;
    	Connection connection = null;
		Statement statement = null;
		ResultSet resultSet=null;
		try
		{
			connection = getJDBCWrapper().getConnection(Integer.MAX_VALUE);
			statement = connection.createStatement();
			resultSet = statement.executeQuery("SELECT * FROM " + DB_VERSION_TABLE);
			resultSet.next();
			version = resultSet.getInt("version");
			String description = resultSet.getString("description");
			log.info("Current schema version = "+version+" description = "+description);
		}
		catch (Exception e)
		{
			log.warn("Could not get database schema version "+e.getMessage());
		}
		finally
		{
			if(statement != null)
				try{statement.close();}catch(Exception e1){}
			if(resultSet != null)
				try{resultSet.close();}catch(Exception e1){}
		}
		
		return version;
    }
    
    /**
     * Merges the current database with the specified data file. The file must be defined as a zip archive containing a xml file
     * with a dataset convertible with FlatXmlDataSet ...
     * 
     * @param zip the zipped database
     * @param mergeStrategy	the defined merge strategy
     * @throws Exception if the dbUnit system fails to perform this operation (probably a corrupt xml opened)
     */
    public synchronized void mergeDatabase(ZipInputStream zip, MergeStrategy mergeStrategy) throws MergeConflict, Exception {
        IDatabaseConnection jdbcConnection = null;
    	
         try {
             if (log.isInfoEnabled())
             {
                 log.info("Merging database with strategy "+mergeStrategy.toString());
             }

             ZipEntry zipEntry = zip.getNextEntry();
             if (!zipEntry.getName().equals(DB_CONTENT_ZIP_ENTRY)) {
                 // legacyMergeDatabase is a protected hook called with the first entry and the
                 // stream positioned on its content; in this class it throws "Invalid zip
                 // content".
                 legacyMergeDatabase(zipEntry, zip, mergeStrategy);
                 return;
             }
             InputSource iSource = new InputSource(zip);
             iSource.setEncoding("UTF-8");
             ReplacementDataSet dataSet = new ReplacementDataSet(new StreamingDataSet(new FlatXmlProducer(iSource)));
             dataSet.addReplacementObject(NULL_VALUE, null);

             Connection localConnection = getLocalConnection();
             // TransactionOperation opens the transaction itself and refuses a connection already in one
             localConnection.setAutoCommit(true);

             log.info("Restoring backup into database : "+localConnection.getMetaData().getURL()+" autoCommit="+localConnection.getAutoCommit());
             
             jdbcConnection = new DatabaseConnection(localConnection);
             DatabaseConfig config = jdbcConnection.getConfig();
             config.setFeature("http://www.dbunit.org/features/batchedStatements", true);
             // Tells DbUnit to map column values with its PostgreSQL type factory.
             config.setProperty("http://www.dbunit.org/properties/datatypeFactory", new PostgresqlDataTypeFactory());

             // The steps run in array order: first all xmlbean rows are deleted, then every row of
             // every table in the dataset is inserted, so xmlbean ends up holding exactly the
             // backup's rows.
             CompositeOperation insertAndDelOp = new CompositeOperation(
             			new DatabaseOperation[]{
             				new DeleteTableContentOperation(TABLES_TO_EXPORT[0]),
             				DatabaseOperation.INSERT}
             			);            
             
             DatabaseOperation deleteOp = new TransactionOperation(insertAndDelOp);
             deleteOp.execute(jdbcConnection, dataSet);

         } finally
         {
           if (jdbcConnection != null)
           {
             try
             {
               jdbcConnection.close();
             }catch (Exception e)
             {
               log.debug("Could not close local connection : "+e.getMessage());
             }
           }
         }
    }

    /**
	 * Returns a JDBC connection to the specified host. A timeout of -1
	 * means no timeout.
	 * 
	 * @param host
	 *            the host to connect to
	 * @param connectTimeout
	 *            number of milliseconds to wait before throwing a
	 *            ConnectTimeout exception.
	 * @param readTimeout
	 *            number of milliseconds to wait before throwing a
	 *            ReadTimeout exception.
	 * @return the connection
	 * @throws Exception
	 */
    public Connection getRemoteConnection(String host, long connectTimeout, long readTimeout) throws Exception
    {
        Connection connection = null;

        if ((host == null) || host.equals(""))
        {
            throw new StoreException("Invalid IP address : '" + host + "'");
        }
        try
        {
        	InetAddress.getByName(host);
	        }
        catch (UnknownHostException x)
	        {
	        	throw new StoreException("Unknown host : '" + host + "'");
	        }

        log.info("Trying to connect to '" + host+"'"+
                 " socketConnectTimeout="+connectTimeout+
                 ", socketTimeout="+readTimeout);

        if (HibernateStore.DEFAULT_PROPERTIES != null)
        {
	        String driver = HibernateStore.DEFAULT_PROPERTIES.getProperty("hibernate.connection.driver_class");
	        String user = HibernateStore.DEFAULT_PROPERTIES.getProperty("hibernate.connection.username");
	        String password = HibernateStore.DEFAULT_PROPERTIES.getProperty("hibernate.connection.password");
	        String url = HibernateStore.DEFAULT_PROPERTIES.getProperty("hibernate.connection.url");

	        Properties props = new Properties();
	        props.setProperty("user", user);
	        props.setProperty("password", password);

            if (connectTimeout != -1)
            {
                props.setProperty("socketConnectTimeout", Long.toString(connectTimeout));
            }

            if (readTimeout != -1)
            {
                props.setProperty("specificSocketTimeout", Long.toString(readTimeout));
            }
            /*
             * Parse URL, put in new host and reconstruct URL.
             */
	        int idx1 = url.indexOf("://")+3;
	        String urlPrefix = url.substring(0,idx1);
	        int idx2 = url.lastIndexOf("/");
	        String urlSuffix = url.substring(idx2);
	        url = urlPrefix+host+urlSuffix;
	        // Loading the driver class lets it register with DriverManager before getConnection is
	        // called.
	        Class classDriver = Class.forName(driver);
	        if (classDriver == null)
	        {
	            throw new StoreException("Could not load driver : ["+driver+"]");
	        }
	        connection = DriverManager.getConnection(url, props);
        }
        else
        {
            throw new StoreException("Could not load Properties from : [" + HibernateStore.HIBERNATE_SPECIFIC_DEFAULT + "]");
        }
        return connection;
    }

	/**
	 * Opens a connection with neither timeout property set.
	 */
	public Connection getRemoteConnection(String host) throws Exception
    {
        return getRemoteConnection(host, -1, -1);
    }

    /**
     * Asks the wrapper for a connection only to read its URL and user name, then opens a separate
     * connection with the password from DEFAULT_PROPERTIES and autocommit off. The caller owns it
     * and must close it; clearDatabase and mergeDatabase turn autocommit back on before handing it
     * to TransactionOperation.
     */
    public synchronized Connection getLocalConnection() throws Exception
    {
        Connection localConnection = getJDBCWrapper().getConnection();
        localConnection = DriverManager.getConnection(localConnection.getMetaData().getURL(),
        											  localConnection.getMetaData().getUserName(),
        											  HibernateStore.DEFAULT_PROPERTIES.getProperty("hibernate.connection.password"));
        localConnection.setAutoCommit(false);

        return localConnection;
    }

	/**
	 * Returns false when the probe query on xmlbean runs. After a failure it returns true if the
	 * connection is still open, and rethrows when there is no open connection, for example when
	 * getConnection gave up after maxConnectionRetries attempts.
	 */
	private boolean mustExportSchema() throws Exception
    {
        Statement statement = null;
        Connection connection = null;

        log.warn("Trying to determine if db schema must be created.");
        try
        {
            connection = getJDBCWrapper().getConnection(maxConnectionRetries);

            statement = connection.createStatement();
            // The result set is never read; the only question is whether the table and its UUID
            // column exist.
            statement.execute("select UUID from "+TABLES_TO_EXPORT[0]+" where UUID = 'bidon'");

            log.warn("Database already exists, the schema will not be exported.");
            return false;
        }catch (Exception e)
        {
            /* The schema is only exported if we still hold an open connection;
             * otherwise the failure is rethrown.
             */
            if((connection != null) && (connection.isClosed() == false))
            {
                log.warn("Could not determine if should update schema.  It will be updated anyway.");
                return true;
            }
            throw e;
        }
        finally
        {
            if (statement != null)
            {
                try
                {
                    statement.close();
                }catch (Exception x)
                {
                    log.debug("Could not close statement", x);
                }
            }
        }
    }

	protected void legacyMergeDatabase(ZipEntry firstEntry, ZipInputStream zip, MergeStrategy mergeStrategy) throws Exception{
		throw new Exception("Invalid zip content");
	}

	/**
     * Return this host frame url
     * 
     * @return frame url for current host
     */
    public static String getFrameUrl()
    {
        return(getFrameUrl(System.getProperty("com.briberia.executive.machine.inetaddress"), databaseProperties.getProperty(FRAME_URL_PROP)));
    }

    /**
     * Return this host frame url
     * 
     * @param frameHostAddress String frame host
     * @param frameUrl String url (/frame/)
     * @return frame url for specified host
     */
    public static String getFrameUrl(String frameHostAddress, String frameUrl)
    {
        String url = null;
        if ((frameUrl != null) && (frameHostAddress != null))
        {
            url=frameUrl.replaceFirst("FRAME_IP", frameHostAddress);
        }
        return(url);
    }

    /**
     * return current properties used by database
     * @return the defined properties
     */
    public static Properties getDatabaseProperties()
    {
    	return databaseProperties;
    }
    
    public void setLastObserver(Observer lastObserver)
    {
		this.lastObserver = lastObserver;
	}

	public Observer getLastObserver()
	{
		return lastObserver;
	}

	
	/**
	 * Binds the operation to this store before executing it, so the operation can call back into
	 * the store; the parameters are passed on unchanged.
	 */
	public void executeOperation (CancelableStoreOperation storeOperation, Object[] parameters) throws StoreException
	{
		storeOperation.setStore(this);
		storeOperation.execute(parameters);		
	}
	
	/**
	 * Runs only when PostgresqXmlBeanListener reports this node as master. It connects through
	 * getRemoteConnection to the host named by the inetaddress property, defaulting to localhost,
	 * and retries every 5 seconds with no limit until one pass completes without an exception.
	 * checkSchemaVersion always follows the loop.
	 */
	protected void completeSchemaUpdate(){
		if (!PostgresqXmlBeanListener.isMaster())
			return;
		Connection localConnection = null;
		Statement stmt = null;
		boolean error = false;
		boolean retry;
		do {
			retry = false;
			try{
				localConnection = getRemoteConnection(System.getProperty("com.briberia.executive.machine.inetaddress", "localhost"));
				stmt = localConnection.createStatement();
				try{
					// Fails with an SQLException when LOGENTRY already exists; the failure is
					// ignored.
					stmt.execute("CREATE TABLE LOGENTRY(UUID varchar(50))");
					log.info("-- LOGENTRY table created. --");
				}catch(SQLException x){} // ignore
				// recreate the logevent table and its trigger unless it already has the expected 6 columns
				try{
					// error is kept across retries: once a pass has decided to rebuild, later
					// passes skip the check and rebuild directly.
					if( ! error ){
						
						ResultSet result= stmt.executeQuery("select * from logevent");
						// Six is the column count of the logevent table created below, so any
						// other layout makes the table, language and trigger get rebuilt.
						if( result.getMetaData().getColumnCount() != 6 ){
							error = true;
						}
					}
				}catch(SQLException x){
					error = true;
				}
				if( error ){
					try{
						log.info("DROP TABLE logevent" );    		
						stmt.execute("DROP TABLE logevent");
					}catch(SQLException x){
					}
					try{
						log.info("DROP LANGUAGE plpgsql CASCADE" );
						// CASCADE also drops the functions written in plpgsql along with the
						// triggers that use them, so the trigger drop that follows may find
						// nothing to drop; that failure is ignored.
						stmt.execute("DROP LANGUAGE plpgsql CASCADE");
					}catch(SQLException x){
					}
					try{
						log.info("DROP TRIGGER xmlbean_event_trigger ON xmlbean" );
						stmt.execute("DROP TRIGGER xmlbean_event_trigger ON xmlbean");
					}catch(SQLException x){
					}
					try{
						log.info("Creating plpgsql language." );
						stmt.execute("CREATE LANGUAGE plpgsql");
					}catch(SQLException x){
					}
					log.info("Creating logevent table." );
					// From here on a failure is not caught locally; it reaches the outer catch,
					// which waits and retries, and since error stays true the next pass starts
					// again from the drops.
					stmt.execute("CREATE TABLE logevent (UUID varchar(50), BEANTYPE varchar(100), OPTYPE int4, CREATEDTIME timestamp, CLIENTIP inet, CLIENTPORT int4)");
					log.info("Creating createdTime_idx on logevent." );
					stmt.execute("CREATE INDEX createdTime_idx ON logevent (createdtime)");
					log.info("Creating function xmlbean_event()." );
					// The function body is a single-quoted string, which is why literals inside it
					// use doubled quotes. It logs optype 1 for insert, 2 for update and 3 for
					// delete with the client's address and port, then sends NOTIFY xmlbean. The
					// value returned by an AFTER row trigger is ignored, so returning NEW on
					// delete has no effect.
					stmt.execute("CREATE OR REPLACE FUNCTION xmlbean_event() RETURNS trigger AS ' " +
												"BEGIN " +
												"IF TG_OP = ''INSERT'' THEN " +
												"insert into logevent values (NEW.UUID, NEW.BEANTYPE, 1, now(), inet_client_addr(), inet_client_port()); " +
												"END IF; " +
												"IF TG_OP = ''UPDATE'' THEN " +
												"insert into logevent values (NEW.UUID, NEW.BEANTYPE, 2, now(), inet_client_addr(), inet_client_port()); " +
												"END IF; " +
												"IF TG_OP = ''DELETE'' THEN " +
												"insert into logevent values (OLD.UUID, OLD.BEANTYPE, 3, now(), inet_client_addr(), inet_client_port()); " +
												"END IF; " +
												"NOTIFY xmlbean; " +
												"RETURN NEW; " +
												"END; ' " +
												"LANGUAGE plpgsql");
					log.info("Creating trigger xmlbean_event_trigger." );
					stmt.execute("CREATE TRIGGER xmlbean_event_trigger " +
												"AFTER INSERT OR UPDATE OR DELETE ON xmlbean " +
												"FOR EACH ROW " +
												"EXECUTE PROCEDURE xmlbean_event()");
					log.info("Schema update completed successfully.");
				}
			}catch (Exception e){
				log.error("Error in completeSchemaUpdate will retry in 5 sec.",e);
				try{
					Thread.sleep(5000L);
				}catch (Exception e1){}
				retry = true;
			}
			finally{
				if (stmt != null)
					try{stmt.close(); stmt = null;}catch (Exception e){}
				if (localConnection != null)
					try{localConnection.close(); localConnection = null;}
				catch (Exception e){}
			}
		}while(retry);
		// check schema version
		checkSchemaVersion();
	}
	
	/**
	 * Any version other than CURRENT_SCHEMA_VERSION, including the 0 that getVersion gives on
	 * failure, runs the update. A fresh database gets the beantype index and a dbversion table
	 * holding the row (1, description), and the next startup reads 1 and returns at once. Each
	 * step has its own catch, so an index that already exists does not stop the version row from
	 * being written.
	 */
	protected void checkSchemaVersion(){
		int currentDbVersion = getVersion();
		if(currentDbVersion == CURRENT_SCHEMA_VERSION){
			return;
		}else{
			Connection connection = null;
			Statement statement = null;
			
			try
			{
				connection = getJDBCWrapper().getConnection(Integer.MAX_VALUE);
				statement = connection.createStatement();
				try
				{
					statement.execute("CREATE INDEX " + BEANTYPE_INDEX + " on " + TABLES_TO_EXPORT[0] + " (beantype)");
					log.info(BEANTYPE_INDEX+" index created.");
				}
				catch (SQLException x)
				{
					log.warn("Could not create index "+BEANTYPE_INDEX+" : "+x.getMessage());
				}
				// add here any future schema updates ...
				try
				{
					statement.execute("DROP TABLE "+DB_VERSION_TABLE);
					log.info(DB_VERSION_TABLE+" table droppped.");
				}
				catch (SQLException x)
				{
					log.warn("Could not drop table "+DB_VERSION_TABLE+" : "+x.getMessage());
				}
				try
				{
					statement.execute("CREATE TABLE "+DB_VERSION_TABLE+" (version integer, description varchar(100))");
					log.info(DB_VERSION_TABLE+" table created.");
					statement.execute("INSERT INTO "+DB_VERSION_TABLE+" VALUES("+CURRENT_SCHEMA_VERSION+", '"+CURRENT_SCHEMA_DESCRIPTION+"')");
					log.info("Inserted values into "+DB_VERSION_TABLE+" ("+CURRENT_SCHEMA_VERSION+","+CURRENT_SCHEMA_DESCRIPTION+")");
				}
				catch (SQLException x)
				{
					log.warn("Could not create table "+DB_VERSION_TABLE+" : "+x.getMessage());
				}
			}	
			catch (Exception e)
			{
				log.error("Error checking schema version currentDbVersion = "+currentDbVersion, e);
			}
			finally
			{
				if(statement != null)
				{
					try{ statement.close(); }catch (Exception e){}
				}
			}
		}
		
	}

	
	
	/**
	 * Used to get information about the client's connected IP and Port, not the
	 * server!
	 * 
	 * @return the client session info, or an "unknown" one on failure
	 */
	public synchronized SessionInfo getSessionInfo()
	{			
		Statement statement = null;
		ResultSet resultSet=null;
		SessionInfo sessionInfo = null;
		try
		{
			Connection connection = getJDBCWrapper().getConnection();
			if(connection != null)
			{
				statement = connection.createStatement();
				resultSet = statement.executeQuery("select inet_client_addr(), inet_client_port()");
				resultSet.next();
				String inet_client_addr = resultSet.getString("inet_client_addr");
				int inet_client_port = resultSet.getInt("inet_client_port");

				sessionInfo = new SessionInfo(inet_client_addr, inet_client_port);
			}
		}
		catch (Exception e)
		{
				log.warn("Error getting SessionInfo : "+e.getMessage());
		}finally
		{
			if (resultSet != null)
			{
				try{resultSet.close();}catch (Exception e){}
			}
			if (statement != null)
			{
				try{statement.close();}catch (Exception e){}
			}

		}
		
		if(sessionInfo == null)
			sessionInfo = new SessionInfo("unknown", -1);
		
		return sessionInfo;
	}
	
	/**
	 * Hook that reinitialize calls on the manager; it does nothing in this class.
	 */
	public void shutdown()
	{
	}

	/**
	 * Same contract as Observable: a null observer throws NullPointerException and an observer
	 * already present is not added twice.
	 */
	@Override
	public synchronized void addObserver(Observer o)
	{
        if(o == null)
            throw new NullPointerException();
        if(!observers.contains(o))
            observers.addElement(o);
	}

	@Override
	public synchronized void deleteObserver(Observer o)
	{
        observers.removeElement(o);
	}

	@Override
	public void notifyObservers()
	{
        notifyObservers(null);
	}

	/**
	 * Under the lock, it returns at once if nothing has changed, otherwise it copies the observers
	 * and clears the flag. The updates then run outside the lock, newest observer first, so
	 * observers may call back into the store. An exception from one observer is logged and the
	 * rest are still notified.
	 */
	@Override
	public void notifyObservers(Object arg)
	{
        Object arrLocal[];
        synchronized(this){
            if(!hasChanged)
            {
                return;
            }
            arrLocal =  observers.toArray();
            clearChanged();
        }
        for(int i = arrLocal.length-1; i >= 0; i--){
        	try{
        		((Observer)arrLocal[i]).update(this, arg);
        	}catch(Exception e){
        		log.error("An error occured while notifying a listener.",e);
        	}
        }
	}

	@Override
	public synchronized void deleteObservers()
	{
		observers.removeAllElements();		
	}

	/**
	 * Public here, unlike Observable's protected method, so outside code can mark a change before
	 * calling notifyObservers.
	 */
	@Override
	public synchronized void setChanged()
	{
        hasChanged = true;
	}

	/**
	 * Called by notifyObservers after the snapshot, so each change is delivered once.
	 */
	@Override
	protected synchronized void clearChanged()
	{
        hasChanged = false;
	}

	@Override
	public synchronized boolean hasChanged()
	{
		return hasChanged;
	}

	@Override
	public synchronized int countObservers()
	{
		return observers.size();
	}

}
