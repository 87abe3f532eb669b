package com.briberia.store.hibernatedb.util;

import com.briberia.store.hibernatedb.HibernateStore;

import java.net.SocketTimeoutException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.dbunit.database.CachedResultSetTableFactory;
import org.dbunit.database.DatabaseConfig;
import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.DefaultDataSet;
import org.dbunit.dataset.DefaultTable;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITable;
import org.dbunit.dataset.ITableMetaData;
import org.dbunit.ext.postgresql.PostgresqlDataTypeFactory;
import org.dbunit.operation.DatabaseOperation;
import org.hibernate.cfg.Environment;

/**
 * JDBC Wrapper for the store that throws an exception any time something goes wrong. 
 */
public class StoreJdbcWrapper {
	private static final Logger log = Logger.getLogger(StoreJdbcWrapper.class);
	private static final long GET_CONNECTION_WARN_THRESHOLD = 100L;
	
	public static final Integer DEFAULT_SPECIFIC_SOCKET_TIMEOUT = 2000;
	public static final Integer DEFUALT_SPECIFIC_SOCKET_CONNECT_TIMEOUT = 1000;
	
	/**
	 * The connection.
	 */
	private IDatabaseConnection connection = null;

	/**
	 * The driver.
	 */
	private String driver = null;

	/**
	 * The jdbc url of the frame to connect to
	 */
	private String frameUrl;
	
	/**
	 * The jdbc url for the local store
	 */
	private String localUrl;
	
	/**
	 * The password.
	 */
	private String pass = null;

	/**
	 * The xml bean meta data.
	 */
	private ITableMetaData xmlBeanMetaData = null;
	
	/**
	 * The username.
	 */
	private String user = null;

	/**
	 * Is the underlying connection configured with auto commit?
	 */
	private boolean autocommit = false;
	
	/**
	 * The default isolation as an int. See the java.sql.Connection class for values.
	 */
	private Integer isolation;

	/**
	 * Last time we successfully got a db connection  
	 */
	private long lastSuccessfullGetConnection = 0L;
	
	/**
	 * If we can't get a jdbc connection what is our max retry
	 */
	private int maxConnectionRetries = Integer.MAX_VALUE;
	
	/**
	 * Specific socket timeout setting
	 */
	private Integer specificSocketTimeout = -1;

	/**
	 * Specific socket connect timeout setting
	 */
	private Integer specificSocketConnectTimeout = -1;

	private boolean isRemoteWrapper = false;
	
	/**
	 * Allows users to pass in their own Hibernate properties when using the Store Jdbc Wrapper.
	 * 
	 * @param props	properties to use as configuration.
	 */	 
	public StoreJdbcWrapper(Properties props) {
		initialize(props);
	}

	/**
	 * Same as:
	 * 
	 * 	StoreJdbcWrapper(frameName, DEFUALT_SPECIFIC_SOCKET_CONNECT_TIMEOUT, DEFAULT_SPECIFIC_SOCKET_TIMEOUT)
	 * 
	 * @param frameName The name or IP address of the frame to connect to
	 */
	public StoreJdbcWrapper(String frameName) {
		this(frameName, DEFUALT_SPECIFIC_SOCKET_CONNECT_TIMEOUT, DEFAULT_SPECIFIC_SOCKET_TIMEOUT);
	}

	/**
	 * Allows one to connect to a remote frame with specific timeouts. If a frame could not be
	 * found the local url will be used.
	 * 
	 * <p>Will only try once to open a connection.
	 * 
	 * @param frameName The name or IP address of the frame to connect to
	 * @param connectTimeout The socket connection failure timeout in millisecond
	 * @param socketTimeout The socket read timeout in millisecond
	 */
	public StoreJdbcWrapper(String frameName, int connectTimeout, int socketTimeout) {
		if (HibernateStore.DEFAULT_PROPERTIES == null) {
			throw new IllegalArgumentException("Could not load Properties from : [com/briberia/store/hibernatedb/util/hibernatePostgresql.properties]");
		}
		isRemoteWrapper = true;
		
		initialize(HibernateStore.DEFAULT_PROPERTIES);

		// Set after initialize() so the system-property retry count read there does not apply: a
		// remote wrapper makes exactly one connection attempt per call.
		maxConnectionRetries = 1;
		specificSocketTimeout = socketTimeout;
		specificSocketConnectTimeout = connectTimeout;
		
		// Find the url we will connect to
		frameUrl = HibernateStore.getFrameUrl(frameName, HibernateStore.DEFAULT_PROPERTIES.getProperty("hibernate.connection.frameUrl"));
		
		if (frameUrl == null) {
			frameUrl = localUrl;
		}
		
	}
	
	/**
	 * Setup default properties.
	 * 
	 * @param props	Hibernate properties.
	 */
	private void initialize(Properties props) {
		// A system property can cap the retries. Without it the default Integer.MAX_VALUE keeps
		// retrying, pausing 1 s after each failure, until a connection opens.
		maxConnectionRetries = Integer.getInteger("com.briberia.store.hibernatedb.maxConnectionRetries", Integer.MAX_VALUE);
		driver = props.getProperty(Environment.DRIVER);
		localUrl = props.getProperty(Environment.URL);
		user = props.getProperty(Environment.USER);
		pass = props.getProperty(Environment.PASS);
		
		// Find the frame_url config key
		frameUrl = HibernateStore.getFrameUrl();
		if (frameUrl == null) {
			frameUrl = localUrl;
		}
		
		String val = props.getProperty(Environment.AUTOCOMMIT);
		if (val != null) autocommit = Boolean.parseBoolean(val);
		
		log.debug("autocommit mode: " + autocommit);
		
		val = props.getProperty(Environment.ISOLATION);
		if (val == null) {
			isolation = null;
		} else {
			// Must be a numeric java.sql.Connection constant. A non-numeric value throws
			// NumberFormatException from the constructor.
			isolation = new Integer(val);
			log.debug("JDBC isolation level: " + Environment.isolationLevelToString(isolation.intValue()));
		}
	}

	/**
	 * Clear all objects of a specified type.
	 * 
	 * @param type		Type of objects to clear.
	 * @throws StoreJdbcWrapperException	exception.
	 */
	public void clear(String type) throws StoreJdbcWrapperException {
		PreparedStatement stmt = null;
		try {
			String query = "DELETE FROM XMLBEAN WHERE BEANTYPE = ?";
			stmt = getIDatabaseConnection().getConnection().prepareStatement(query);
			stmt.setString(1, type);
			if (log.isDebugEnabled()) log.debug("--- clear : " + query + " [" + type + "]");
			stmt.executeUpdate();
		} catch(Exception e) {
			// Drop the cached connection so the next call reopens one instead of reusing a
			// possibly broken handle.
			if (connection != null) {
				try { connection.close(); } catch (Exception ee) {}
				connection = null;
			}
			throw new StoreJdbcWrapperException(e);
		} finally {
			if (stmt != null) {
				try { stmt.close(); } catch (Exception ee) {}
				stmt = null;
			}
		}
	}
	
	/**
	 * Get a bean using a specified UUID.
	 * 
	 * @param uuid	UUID.
	 * @return	dataset containing bean.
	 * @throws StoreJdbcWrapperException	exception.
	 */
	public DefaultTable get(String uuid) throws StoreJdbcWrapperException {
		DefaultTable table = null;
		try {
			// The uuid goes into a string literal, so quotes are doubled: a'b becomes a''b. A null
			// uuid produces the text 'null', not SQL NULL.
			String query = "SELECT VERSION, BEANTYPE, XMLSTRING FROM " + HibernateStore.TABLES_TO_EXPORT[0] + " WHERE uuid = '" + quoteSql(uuid) + "'";
			if (log.isDebugEnabled()) log.debug("--- get : " + query);
			table = (DefaultTable) getIDatabaseConnection().createQueryTable(HibernateStore.TABLES_TO_EXPORT[0], query);
		} catch(Exception e) {
			if (connection != null) {
				try { connection.close(); } catch (Exception ee) {}
				connection = null;
			}
			throw new StoreJdbcWrapperException(e);
		}
		return table;
	}
	
	/**
	 * List UUIDs for specified query.
	 * 
	 * @param query		query.
	 * @return	array of UUIDs.
	 * @throws StoreJdbcWrapperException	exception.
	 */
	public String[] listUUIDs(String query) throws StoreJdbcWrapperException {
		String[] uuids = new String[0];
		try {
			if (log.isDebugEnabled()) log.debug("--- listUUIDs : " + query);
			// The query must select a UUID column, or getValue below fails and is wrapped in
			// StoreJdbcWrapperException.
			ITable table = getIDatabaseConnection().createQueryTable(HibernateStore.TABLES_TO_EXPORT[0], query);
			uuids = new String[table.getRowCount()];
			for (int i = 0; i < table.getRowCount(); i++) {
				uuids[i] = (String) table.getValue(i, "UUID");
			}
		} catch(Exception e) {
			if (connection != null) {
				try { connection.close(); } catch (Exception ee) {}
				connection = null;
			}
			throw new StoreJdbcWrapperException(e);
		}
		return uuids;
	}
	
	/**
	 * List beans using a query.
	 * 
	 * @param query		query.
	 * @return	data set of beans.
	 * @throws StoreJdbcWrapperException	exception.
	 */
	public DefaultTable list(String query) throws StoreJdbcWrapperException {
		DefaultTable table = null;
		try {
			if (log.isDebugEnabled()) log.debug("--- list : " + query);
			table = (DefaultTable) getIDatabaseConnection().createQueryTable(HibernateStore.TABLES_TO_EXPORT[0], query);
		} catch(Exception e) {
			if (connection != null) {
				try { connection.close(); } catch (Exception ee) {}
				connection = null;
			}
			throw new StoreJdbcWrapperException(e);
		}
		return table;
	}	
	
	/**
	 * Save an object to the store.
	 * 
	 * @param values	values
	 * @throws StoreJdbcWrapperException	exception.
	 */
	public void save(Object[] values) throws StoreJdbcWrapperException {
		try {
			// This local hides the field. The catch block below closes and clears the field.
			IDatabaseConnection connection = getIDatabaseConnection();
			// Table metadata is read once per instance and then shared by save, update and delete.
			// The values arrays must follow its column order.
			if (xmlBeanMetaData == null) {
				IDataSet dataSet = connection.createDataSet(HibernateStore.TABLES_TO_EXPORT);
				xmlBeanMetaData = dataSet.getTableMetaData(HibernateStore.TABLES_TO_EXPORT[0]);
			}
			DefaultTable table = new DefaultTable(xmlBeanMetaData);
			table.addRow(values);
			if (log.isDebugEnabled()) log.debug("--- save : " + getDisplayString(values));
			DatabaseOperation.INSERT.execute(connection, new DefaultDataSet(table));
		} catch(Exception e) {
			if (connection != null) {
				try { connection.close(); } catch (Exception ee) {}
				connection = null;
			}
			throw new StoreJdbcWrapperException(e);
		}
	}
	
	/**
	 * Update an object in the store.
	 * 
	 * @param values	values
	 * @throws StoreJdbcWrapperException	exception.
	 */
	public void update(Object[] values) throws StoreJdbcWrapperException {
		try {
			IDatabaseConnection connection = getIDatabaseConnection();
			if (xmlBeanMetaData == null) {
				IDataSet dataSet = connection.createDataSet(HibernateStore.TABLES_TO_EXPORT);
				xmlBeanMetaData = dataSet.getTableMetaData(HibernateStore.TABLES_TO_EXPORT[0]);
			}
			DefaultTable table = new DefaultTable(xmlBeanMetaData);
			table.addRow(values);
			if (log.isDebugEnabled()) log.debug("--- update : " + getDisplayString(values));
			DatabaseOperation.UPDATE.execute(connection, new DefaultDataSet(table));
		} catch(Exception e) {
			if (connection != null) {
				try { connection.close(); } catch (Exception ee) {}
				connection = null;
			}
			throw new StoreJdbcWrapperException(e);
		}
	}

	/**
	 * Delete an object from the store.
	 * 
	 * @param uuid	object UUID.
	 * @throws StoreJdbcWrapperException	exception.
	 */
	public void delete(String uuid) throws StoreJdbcWrapperException {
		try {
			IDatabaseConnection connection = getIDatabaseConnection();
			// Only the first column, the uuid, is filled. The remaining columns stay null, so the
			// delete depends on the first column identifying the row.
			Object[] values = new Object[1];
			values[0] = uuid;
			if (xmlBeanMetaData == null) {
				IDataSet dataSet = connection.createDataSet(HibernateStore.TABLES_TO_EXPORT);
				xmlBeanMetaData = dataSet.getTableMetaData(HibernateStore.TABLES_TO_EXPORT[0]);
			}
			DefaultTable table = new DefaultTable(xmlBeanMetaData);
			table.addRow(values);
			if (log.isDebugEnabled()) log.debug("--- delete : UUID=" + uuid);
			DatabaseOperation.DELETE.execute(connection, new DefaultDataSet(table));
		} catch(Exception e) {
			if (connection != null) {
				try { connection.close(); } catch (Exception ee) {}
				connection = null;
			}
			throw new StoreJdbcWrapperException(e);
		}
	}	
	
	/**
	 * Get an iDatabase connection.
	 * 
	 * @return	iDatabase connection.
	 * @throws Exception	exception.
	 */
	public IDatabaseConnection getIDatabaseConnection() throws Exception {
		return getIDatabaseConnection(maxConnectionRetries);
	}
	
	/**
	 * Get an iDatabase connection.
	 * 
	 * @param maxRetries	maximum number times to retry getting a connection
	 * @return	iDatabase connection.
	 * @throws Exception	exception.
	 */
	public IDatabaseConnection getIDatabaseConnection(int maxRetries) throws Exception {
		long start = System.currentTimeMillis();
		// Reuse the cached connection if it still answers. Otherwise testConnection has already
		// closed it and set it to null.
		connection = testConnection();
		if (connection != null) {
			return connection;
		}
		
		// -1 means no specific timeout was given, so use the driver system property instead. That
		// may be null, in which case no timeout is logged.
		Integer socketTimeout = specificSocketConnectTimeout;
		if (socketTimeout.intValue() == -1) {
			socketTimeout = Integer.getInteger("org.postgresql.core.PGStream.soTimeout");
		}
		
		String message = "Opening connection on : " + frameUrl;
		if (socketTimeout != null) {
			message += " socket timeout is set to : " + socketTimeout;
		}
		
		log.info(message);  

		Properties props = new Properties();
		props.setProperty("user", user);
		props.setProperty("password", pass);
		props.setProperty("socketConnectTimeout", specificSocketConnectTimeout.toString());
		props.setProperty("specificSocketTimeout", specificSocketTimeout.toString());
		
		Connection conn = null;
		// The embedded Derby driver is instantiated explicitly. Other drivers only need their
		// class loaded.
		if (driver.equals("org.apache.derby.jdbc.EmbeddedDriver")) {
			if (log.isDebugEnabled()) log.debug("Instantiating derby jdbc driver : " + driver);
			Class.forName(driver).newInstance();
		} else {
			Class.forName(driver);
		}

		
		// Get connection using maxRetry loop
		int retries = 0;
		// A maxRetries of zero or less makes no attempt and throws with retries = 0.
		while (connection == null && retries < maxRetries) {
			retries++;

			// Will retry getting the connection
			Statement stmt = null;
			try {
				if (log.isDebugEnabled()) log.debug("Trying to get a db connection using : " + frameUrl);
				conn = DriverManager.getConnection(frameUrl, props);

				// Set the isolation level for the jdbc connection
				if (isolation != null) {
					if (log.isDebugEnabled()) log.debug("Setting transaction isolation to : " + isolation);
					conn.setTransactionIsolation(isolation.intValue());
				}

				// Set the autocommit setting for the jdbc connection
				if (conn.getAutoCommit() != autocommit) {
					if (log.isDebugEnabled()) log.debug("Setting autocommit to : " + autocommit);
					conn.setAutoCommit(autocommit);
				}
				
				connection = new DatabaseConnection(conn);
				// Probe the fresh connection at once. If the probe fails, connection becomes null
				// and the loop tries again straight away, without the 1 s pause taken on
				// exceptions.
				connection = testConnection();
				log.info("Successfully opened a connection using url : " + frameUrl);
			} catch(Exception e) {
					
				// Detect if this was a timeout   
				Throwable t = e.getCause();
				// Only the direct cause is checked. A timeout wrapped more deeply is treated as an
				// ordinary failure.
				if (t != null && t instanceof SocketTimeoutException) {
					log.warn("A socket timeout (" + socketTimeout + "ms) occured while opening database connection.");

					// Restart the database only if we are the master and not a remote wrapper
					if (PostgresqXmlBeanListener.isMaster() && !isRemoteWrapper) {
						PostgresqXmlBeanListener.restartDB();
					}
					
				}
				
				log.debug("Could not get connection will retry in 1 sec." + e.getMessage());
				try { Thread.sleep(1000); } catch (Exception ee) {}
				
				if (stmt != null) {
					try { stmt.close(); } catch (Exception ee) {}
					stmt = null;
				}
				if (conn != null) {
					try { conn.close(); } catch (Exception ee) {}
					conn = null;
				}
			}
		}
		
		// If we could not open a connection through the retry mechanism
		if (connection == null) {
			throw new StoreJdbcWrapperException("Could not get connection, max retries reached : " + retries);
		}
		
		// Configuration is applied only to newly opened connections. A reused connection keeps
		// what it got here: cached result tables (query results are DefaultTables), batched
		// statements, Postgres types.
		DatabaseConfig config = connection.getConfig();
		config.setProperty(DatabaseConfig.PROPERTY_RESULTSET_TABLE_FACTORY, new CachedResultSetTableFactory());
		config.setFeature(DatabaseConfig.FEATURE_BATCHED_STATEMENTS, true);
		config.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY, new PostgresqlDataTypeFactory());
		
		// Check how long it took to get a connection
		lastSuccessfullGetConnection = System.currentTimeMillis();
		long time = lastSuccessfullGetConnection - start;
		// Only slow opens are logged. For example, 250 ms is logged, but 80 ms is not.
		if (time > GET_CONNECTION_WARN_THRESHOLD) {
			log.info("Time to get connection : " + time + "ms");
		}
		return connection;
	}
	
	/**
	 * Test the underlying jdbc connection. Not done for derby connections
	 * @return The IDatabaseConnection
	 */
	private IDatabaseConnection testConnection() {
		// Derby urls are never probed, so a cached Derby connection is returned unchecked.
		if (connection != null && frameUrl.indexOf("derby") == -1) {
			Statement statement = null;
			try {
				statement = connection.getConnection().createStatement(); 
				statement.executeQuery("SELECT 1");
			} catch (Exception e) {
				log.debug("Error testing connection", e);
				if (connection != null) {
					try { connection.close(); } catch (Exception ee) {}
				}
				connection = null;
			} finally {
				if (statement != null) {
					try { statement.close(); } catch (Exception ee) {}
				}
			}
		}
		return connection;
	}
	
	/**
	 * Get a JDBC connection. 
	 * <p>
	 * Working example:
	 * <code>
	 * StoreJdbcWrapper jdbc = new StoreJdbcWrapper(props);
	 * Connection conn = null;
	 * conn = jdbc.getConnection();
	 * Statement stmt = conn.createStatement();
	 * ResultSet res = stmt.executeQuery(query);		
	 * </code>
	 * <p>
	 * Dont do this! If you do, keep in mind that commit/rollback have to be handled by you!
	 * 
	 * @return	jdbc connection.
	 * @throws Exception	exception.
	 */
	public java.sql.Connection getConnection() throws Exception {
		return getIDatabaseConnection().getConnection();
	}

	/**
	 * Get a JDBC connection. 
	 * <p>
	 * Working example:
	 * <code>
	 * StoreJdbcWrapper jdbc = new StoreJdbcWrapper(props);
	 * Connection conn = null;
	 * conn = jdbc.getConnection(maxRetries);
	 * Statement stmt = conn.createStatement();
	 * ResultSet res = stmt.executeQuery(query);		
	 * </code>
	 * <p>
	 * Dont do this! If you do, keep in mind that commit/rollback have to be handled by you!
	 * 
	 * @return	jdbc connection.
	 * @throws Exception	exception.
	 */
	public java.sql.Connection getConnection(int maxRetries) throws Exception {
		return getIDatabaseConnection(maxRetries).getConnection();
	}
	
	/**
	 * Allows one to re-initialize and forcefully close the jdbc connection 
	 */
	public void shutdown() {
		try {
			if (connection != null) {
				log.warn("Reinitializing StoreJdbcWrapper!");
				connection.close();
			}
		} catch (Exception e) {
			log.debug("Error closing connection : " + e.getMessage());
		}
		connection = null;
	}
	
	/**
	 * Get a diagnostic string to display helpful debug info. 
	 * 
	 * @param row	row.
	 * @return	display string.
	 */
	private String getDisplayString(Object[] row) {
		if (row == null) return "null";
		
		String disp = "";
		// Indices 0, 5, 6 and 7 are assumed to hold uuid, path, name and type. Shorter rows print
		// only the fields present.
		if (row.length > 0) disp += "UUID=" + row[0];
		if (row.length > 5) disp += " PATH=" + row[5];
		if (row.length > 6) disp += " NAME=" + row[6];
		if (row.length > 7) disp += " TYPE=" + row[7];
		return disp;
	}
	
	/**
	 * Escapes single quotes for use inside a SQL string literal.
	 * 
	 * @param value	value to escape, may be null.
	 * @return	escaped value, or null.
	 */
	private static String quoteSql(String value) {
		// Null stays null. It does not become an empty literal.
		return value == null ? null : value.replace("'", "''");
	}
	
	
	////////////////////////////////////////
	// Convenience setters/getters
	///////////////////////////////////////
	public Integer getSpecificSocketTimeout() {
		return specificSocketTimeout;
	}

	public void setSpecificSocketTimeout(Integer specificSocketTimeout) {
		this.specificSocketTimeout = specificSocketTimeout;
	}

	public Integer getSpecificSocketConnectTimeout() {
		return specificSocketConnectTimeout;
	}

	public void setSpecificSocketConnectTimeout(Integer specificSocketConnectTimeout) {
		this.specificSocketConnectTimeout = specificSocketConnectTimeout;
	}

}
