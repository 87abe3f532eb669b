package com.briberia.store.hibernatedb.util;

import com.briberia.store.hibernatedb.HibernateStore;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.cfg.Environment;
import org.hibernate.connection.ConnectionProvider;
import org.hibernate.connection.ConnectionProviderFactory;
import org.hibernate.util.PropertiesHelper;
import org.hibernate.util.ReflectHelper;

/**
 * Custom connection provider that allow local connection caching to a main database
 * if the main database is not reachable. This connection do not support connection
 * pool.
 *
 */
public class CustomConnectionProvider implements ConnectionProvider {

	private static final Logger log = Logger
			.getLogger(CustomConnectionProvider.class);

	/**
	 * Delay since the last successful connection after which a connection that is not
	 * to the local database is replaced by a local one
	 */
	private static final long DATASOURCE_RETRY_TIMEOUT = 60 * 1000L;

	/**
	 * Number of attempts when connecting to the local database
	 */
	private static final int LOCAL_RETRY_COUNT = 2;

	/**
	 * We try to connect every 1s if we cannot succeed to reconnect
	 */
	private static final long RETRY_DELAY = 1000L;

	/**
	 * Number of attempts when connecting to the main database, read from a system property
	 */
	private static int maxConnectionRetries = Integer.MAX_VALUE;

	/**
	 * Threshold that logs the amount of time to obtain the connection
	 */
	private static final long GET_CONNECTION_WARN_THRESHOLD = 100L;

	/**
	 *  Hibernate configuration reference for the JDBC query to test if connection is good
	 */
	private static final String JDBC_TEST_QUERY_STRING = "hibernate.connection.jdbcTestQuery";

	/** The JDBC transaction isolation level */
	private Integer isolation;

	/** Use autocommit ? */
	private boolean autocommit;

	/** URL of the main database (often remote) */
	private String frameUrl;

	/** URL of the local database (often embedded) */
	private String localUrl;

	/** Username used to connect */
	private String user;

	/** Non-encrypted password used to connect */
	private String pwd;

	/** JDBC test query that verify if connection is good */
	private String jdbcTestQueryString;

	/** Current connection to either frame or local database */
	private Connection currentConnection = null;

	/** Last time we obtain a connection */
	private long lastSuccessfullGetConnection = 0;

	/**
	 * @see org.hibernate.connection.ConnectionProvider#getConnection()
	 */
	public Connection getConnection() throws SQLException
	{
		long start = System.currentTimeMillis();

	    // A zero timestamp means no connection has succeeded yet, so the first call goes to the
	    // main database with the configured retry count.
	    if (lastSuccessfullGetConnection == 0)
	    {
	        // With the default retry count of Integer.MAX_VALUE this call can block for a very
	        // long time, sleeping one second between failed attempts.
	        currentConnection = getConnection(frameUrl, maxConnectionRetries);

	        if (log.isDebugEnabled())
	            log.debug("First Connection, connecting to " + frameUrl);
	    }

        // after the timeout, drop a connection that is not to the local database
        // and reconnect locally
        if ((System.currentTimeMillis() - lastSuccessfullGetConnection) > DATASOURCE_RETRY_TIMEOUT
             && currentConnection != null && !currentConnection.isClosed() && !localUrl.startsWith(currentConnection.getMetaData().getURL()))
        {

            if (log.isDebugEnabled())
                log.debug("Closing current connection to force a reconnection to local database.");

            try {
                currentConnection.close();
            } catch (Exception e) {
                // oki, do nothing
            }

            if (log.isDebugEnabled())
            {
                log.debug("Current connection closed.");
                log.debug("Trying to connect locally: " + localUrl);
            }

            // Only two attempts are made here; if both fail, currentConnection is null and the
            // loop below falls back to the main database.
            currentConnection = getConnection(localUrl, LOCAL_RETRY_COUNT);
        }

        // test the connection
        while (testConnection(currentConnection) == false)
        {
            // This loop repeats until a connection passes the test, so an unreachable main
            // database keeps the caller here as long as the retries allow.
            currentConnection = getConnection(frameUrl, maxConnectionRetries);
            if (currentConnection == null)
                throw new SQLException("Could not get connection to : " + frameUrl + " max retry reach : " + maxConnectionRetries);
        }

        // This subtracts the start time from the last success time; if no new connection was
        // opened during this call, the value is negative and nothing is logged.
        long duration = (lastSuccessfullGetConnection - start);
        if( duration > GET_CONNECTION_WARN_THRESHOLD )
            log.info( "Time to get connection : " + duration  + "ms");

        // The same Connection instance is returned on every call, so every caller shares it.
        return currentConnection;

	}

	/* (non-Javadoc)
	 * @see org.hibernate.connection.ConnectionProvider#configure(java.util.Properties)
	 */
	public void configure(Properties props) throws HibernateException
	{
		// we do not obtain a connection here, but only load the driver
		// connection will be managed by getConnection()

		maxConnectionRetries = Integer.getInteger("com.briberia.store.hibernatedb.maxConnectionRetries",
		                Integer.MAX_VALUE);

		// The URL from the Hibernate properties is treated as the local database; the main
		// database URL comes from HibernateStore.
		String driverClass = props.getProperty(Environment.DRIVER);

		localUrl = props.getProperty(Environment.URL);
		user = props.getProperty(Environment.USER);
		pwd = props.getProperty(Environment.PASS);
		jdbcTestQueryString = props.getProperty(JDBC_TEST_QUERY_STRING);

		Properties connectionProps = ConnectionProviderFactory.getConnectionProperties(props);

		log.info("Using driver: " + driverClass + " at URL: " + localUrl );
		log.info("Connection properties: " + PropertiesHelper.maskOut(connectionProps, "password"));

		// check frame url
		frameUrl = HibernateStore.getFrameUrl();

		// When no frame URL is set, both URLs are the same, so the local fallback reconnects to
		// that same database.
		if( frameUrl == null )
		    frameUrl = localUrl;

		// load all used properties

		autocommit = PropertiesHelper.getBoolean(Environment.AUTOCOMMIT, props);
		log.info("autocommit mode: " + autocommit);

		if (driverClass==null) {
			log.warn("No JDBC Driver class was specified by property " + Environment.DRIVER);
		}
		else {
			try {
				// If the driver class is not found through Class.forName, Hibernate's
				// ReflectHelper is tried next, because it can load through a different class
				// loader.
				Class.forName(driverClass);
			}
			catch (ClassNotFoundException cnfe) {
				try {
					ReflectHelper.classForName(driverClass);
				}
				catch (ClassNotFoundException e) {
					String msg = "JDBC Driver class not found: " + driverClass;
					log.fatal(msg, e);
					throw new HibernateException(msg, e);
				}
			}
		}

		String i = props.getProperty(Environment.ISOLATION);
		if (i==null) {
			isolation = null;
		}
		else {
			// The isolation value must be an integer string, or a NumberFormatException is thrown
			// from configure.
			isolation = new Integer(i);
			log.info("JDBC isolation level: " + Environment.isolationLevelToString( isolation.intValue() ) );
		}
	}

	/* (non-Javadoc)
	 * @see org.hibernate.connection.ConnectionProvider#close()
	 */
	public void close()
	{
		// shutdown the currentConnection
		if (currentConnection == null)
			return;
		try
		{
			if (log.isDebugEnabled())
			{
				log.debug("Closing connection");
			}
			// Only the shared connection is closed here; closeConnection leaves it open.
			currentConnection.close();
		}
		catch (Exception e)
		{
			log.warn("Could not close current connection : " + e.getMessage());
		}
		finally
		{
			// Clearing the field in finally means a later getConnection opens a new connection
			// even if close failed.
			currentConnection = null;
		}
	}

	/* (non-Javadoc)
	 * @see org.hibernate.connection.ConnectionProvider#closeConnection(java.sql.Connection)
	 */
	public void closeConnection(Connection conn) throws SQLException
	{
		// do not really close the connection
		if (log.isDebugEnabled())
		{
			// The connection is shared and reused by getConnection, so releasing it does not close
			// it.
			log.debug("Dispose of connection");
		}
	}

	/* (non-Javadoc)
	 * @see org.hibernate.connection.ConnectionProvider#supportsAggressiveRelease()
	 */
	public boolean supportsAggressiveRelease()
	{
		// Aggressive release is refused because the provider keeps one long-lived connection.
		return false;
	}

	/**
	 * Really open a connection
	 *
	 * @param url the url which should be used to connect
	 * @param maxtries number of time to retry
	 *
	 * @return the opened connection
	 *
	 * @throws SQLException
	 */
	private Connection getConnection(String url, int maxtries) throws SQLException
	{

		Connection can = null;
		int nbtry = 0;
		// A maxtries value of -1 retries without limit; 0 makes no attempt at all and the method
		// returns null.
		while (can == null && (nbtry < maxtries || maxtries == -1))
		{

			nbtry++;

			try
			{
				can = DriverManager.getConnection(url, user, pwd);
				// Isolation and autocommit are applied inside the try, so a failure here closes
				// the half-configured connection and counts as a failed attempt.
				if (isolation != null)
					can.setTransactionIsolation(isolation.intValue());
				if (can.getAutoCommit() != autocommit)
					can.setAutoCommit(autocommit);

				log.info("Successfully opened a connection using url : " + url);
			}
			catch (Exception e)
			{
				// make sure that we do not have a dying/dead connection - just close it
				if (log.isDebugEnabled())
				{
					log.debug("Could not get connection to : " + url + " because : " + e.getMessage());
				}
				if (can != null)
				{
					try
					{
						can.close();
					}
					catch (Exception e22)
					{
						// ok - ignore
					}
					can = null;
				}

				// retry
				if (nbtry < maxtries || maxtries == -1)
				{
					if (log.isDebugEnabled())
					{
						log.debug("Sleeping : " + RETRY_DELAY + "ms before connection retry.");
					}
					try
					{
						Thread.sleep(RETRY_DELAY);
					}
					catch (Exception e2)
					{
						// ok - ignore
					}
				}
				// A failed attempt skips the success logic; the loop exits only on success or when
				// the attempts run out.
				continue;
			}

		}

		if( can != null )
		{
		    // This timestamp drives both the first-call check and the timeout before a forced
		    // local reconnect.
		    lastSuccessfullGetConnection = System.currentTimeMillis();
		}
		else if(  System.getProperty("com.briberia.medit.isRunning") != null )
		{
		    // The exception is thrown only when that system property is set; otherwise null is
		    // returned and the caller must handle it.
		    throw new SQLException( "Could not get connection to : " + url + " max retry reach : " + maxtries );
		}

		return can;
	}

	/**
	 * Really do test the passed connection to check to both its validity and it's usability to
	 * really query the database
	 *
	 * @param candidate connection to test
	 *
	 * @return true if we are able to obtain informations from the database user by the candidate connection
	 */
	private boolean testConnection(Connection candidate)
	{

		if ( log.isDebugEnabled() )
		{
			log.debug( "Testing Connection " + candidate );
		}

		// if the connection is null, it cannot be good
		if (candidate == null)
		{
			return false;
		}

		// check if we can use it
		boolean returnValue = false;
		Statement stmt = null;
		ResultSet rs = null;
		try
		{
			// test if we have a nice JDBC query string
			if (jdbcTestQueryString != null)
			{
				stmt = candidate.createStatement();
				rs = stmt.executeQuery(jdbcTestQueryString);
			}
			else
			{
				// fetch the metada instead
				rs = candidate.getMetaData().getTables(null, null, "PROBABLYNOT", new String[]{"TABLE"});
			}
			// Any query or metadata call that completes counts as success, whatever rows come
			// back.
			returnValue = true;
		}
		catch (Exception e)
		{
			// connection error
			log.warn("Error while testing connection : " + e.getMessage());
			returnValue = false;
		}
		finally
		{
			// close result set
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (Exception e)
				{
					// oki, ignore
				}
				rs = null;
			}

			// close statement
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception e2)
				{
					// oki, ignore
				}
				stmt = null;
			}
		}

		return returnValue;
	}
}
