package com.briberia.store.hibernatedb.util;

import com.briberia.commons.process.ProcessUtil;
import com.briberia.store.hibernatedb.HibernateStore;
import com.briberia.store.hibernatedb.event.DatabaseEvent;
import com.briberia.store.hibernatedb.event.DatabaseEventImpl;
import com.briberia.store.hibernatedb.event.DatabaseEventTypeEnum;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.postgresql.PGConnection;
import org.postgresql.PGNotification;

/**
 * Postgres listener to the "xmlbean" notify command. (i.e "NOTIFY xmlbean").
 * Will notify Observers by calling Observable.setChanged() and Observable.notifyObservers(arg)
 * Will send additional notification in this case as a Map&lt;String, List&lt;DatabaseEvent&gt;&gt;.
 *  
 */
public class PostgresqXmlBeanListener extends Thread
{
    /** Log */
    private static final Log log = LogFactory.getLog(PostgresqXmlBeanListener.class);
    
    /** Command to listen to */
    private static final String MSG_TO_LISTEN = "xmlbean";

    /** Number of loop iterations between calls to cleanupLogEvent() */
    private static final long ITERATION_BEFORE_LOGEVENT_CLEANUP = 3600L;

    /** Number of loop iterations between calls to validateConnectionState() */
    private static final long ITERATION_BEFORE_CHECK_CONNECTION_STATE = 30L ; 

    /** Time format that postgres uses */
    private static DateFormat POSTGRES_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** Maximum number of log event to keep in table */
    private static final int MAX_LOG_EVENTS = 2500;  
    
    private Timestamp lastLogEventTime = null;
    private int modificationCount = 0;

    /** Loop condition */
    private boolean run = true;

    /** Reference to the StoreManager */
    private HibernateStore manager = null;

    /**
     * @param manager
     */
    public PostgresqXmlBeanListener(HibernateStore manager) {
        super();
        this.manager = manager;
    }

    /**
     * Listen for a notification from a PostgreSQL listener
     * and check the events contained into the log event table 
     * to create database events.
     */
    @Override
    public void run() 
    {
        log.info( "Starting PostgresqXmlBeanListener thread.");
            
    	Connection connection = null;
    	Statement statement = null;
    	ResultSet resultSet = null;
    	
    	boolean disconnected = false;
    	// Starts at the cleanup threshold so cleanupLogEvent runs on the first pass; after that it
    	// runs every 3600 passes, roughly every 30 minutes given the 0.5 second sleep per pass.
    	long iteration = ITERATION_BEFORE_LOGEVENT_CLEANUP;
    	long check_postgres_iteration = 0L;
    	
    	while (this.run)
    	{
    		try
    		{
    			if (connection == null)
    			{
    				connection = getConnection();

    				// If currently disconnected then send reconnect notification.
    				if (disconnected)
    				{
    					disconnected = false;
    					notifyReconnect();
    				}
    			}

    			// Initialize the last log event time
    			if (this.lastLogEventTime == null)
				{
					// Future rows are deleted before the high-water mark is read, so a bad clock
					// entry cannot set lastLogEventTime ahead and hide every later event.
					cleanupFutureLogEvent(connection);
    				// Gives Timestamp(-1) on an empty table or on error, so the first fetch then
    				// returns every row in logevent.
    				this.lastLogEventTime = getLastLogEventTime(connection);
				}


    			// Cleanup events at interval
    			if (iteration >= ITERATION_BEFORE_LOGEVENT_CLEANUP)
    			{
    				iteration = 0;
    				cleanupLogEvent(connection);
    			}
    			iteration++;

    			// Check the connection state at regular interval
    			if (check_postgres_iteration >= ITERATION_BEFORE_CHECK_CONNECTION_STATE)
    			{
    				check_postgres_iteration = 0;
    				validateConnectionState(connection);
    			}
    			check_postgres_iteration++;


    			// Create a statement and execute a verification
    			statement = connection.createStatement();
    			// The round trip makes the driver read pending notifications off the socket;
    			// without it getNotifications() can stay empty. A dead connection also fails here
    			// and reaches the reconnect path.
    			resultSet = statement.executeQuery( "SELECT 1");
    			
    			

    			// Get notification from the backend
    			PGNotification notifications[] = ((PGConnection) connection).getNotifications();

    			boolean reloadServives = false;

    			if (notifications != null && notifications.length > 0)
    			{
    				// Get list of new database events
    				Map<String, List<DatabaseEvent>> newEvents = getNewEvents(connection);

    				// If there is a notification on the channel "databaseexport" then
    				// notify for all record to be updated.
    				boolean fetchEvents = true;
    				for (int i = 0 ; i < notifications.length ; i++)
    				{
    					String notificationMsg = notifications[i].getName();
    					if (notificationMsg == null) continue;

    					if (notificationMsg.equalsIgnoreCase("databaseexport"))
    					{
    						// Flush the current list of database events and replace
    						// with a single UPDATEALL event
    						fetchEvents = false;
    						reloadServives = true;
    						DatabaseEvent event = new DatabaseEventImpl("", "UPDATE_ALL", 
    								DatabaseEventTypeEnum.UPDATEALL, new Timestamp(System.currentTimeMillis()), 
    								"", -1);
    						// The fetched events are dropped, but lastLogEventTime has already
    						// moved past them, so observers must treat UPDATE_ALL as covering
    						// them.
    						newEvents.clear();
    						List<DatabaseEvent> events = new Vector<DatabaseEvent>();
    						events.add(event);
    						newEvents.put(event.getBeanType(), events);
    						log.warn("Sending updateAll notification.");
    						// The first special channel found wins; later notifications in the
    						// same batch are ignored.
    						break;
    					}
    					else if (notificationMsg.equalsIgnoreCase("reloadServices"))
    					{
    						// Add a single RELOAD_SERVICES event to the database events
    						fetchEvents = false;
    						reloadServives = true;
    						DatabaseEvent event = new DatabaseEventImpl("", "RELOAD_SERVICES", 
    								DatabaseEventTypeEnum.RELOAD_SERVICES, new Timestamp(System.currentTimeMillis()), 
    								"", -1);
    						List<DatabaseEvent> events = new Vector<DatabaseEvent>();
    						events.add(event);
    						// Unlike databaseexport, the fetched events are kept and the
    						// RELOAD_SERVICES entry is added beside them under its own key.
    						newEvents.put(event.getBeanType(), events);
    						log.warn("Sending reloadServices notification.");
    						break;
    					}
    				}

    				// Log modifications
    				if (fetchEvents)
    				{
    					log.info(this.modificationCount + " database modification(s) detected. Notifying listeners.");
    				}

    				// Notify all
    				manager.setChanged();
    				// Observers are notified even when no new rows were found, which gives them an
    				// empty map.
    				manager.notifyObservers(newEvents);

    				// Notify the last observer directly
    				if (reloadServives && manager.getLastObserver() != null)
    				{
    					try
    					{
    						// Called a second time after notifyObservers, with null arguments, so
    						// that observer runs after the others have seen the event.
    						manager.getLastObserver().update(null, null);
    					}
    					catch (Exception ex)
    					{
    						log.error("An error occured while notifying last Observer", ex);
    					}
    				}
    			}

    			// Wait 0.5 second
    			try {Thread.sleep(500); } catch (Exception e) {}

    		}
    		catch (Exception e)
    		{
    			// Any failure, including one inside getConnection, ends up here. The connection is
    			// dropped so the next pass reconnects, and the disconnected flag makes that pass
    			// send RECONNECT.
    			log.warn("Exception while checking for notifications : " + e.getMessage());
    			if (connection != null)
    			{
    				try { connection.close(); } catch (Exception e2) {}
    				connection = null;
    				disconnected = true;
    				notifyDisconnect();
    			}
    		}
    		finally
    		{
    			if (resultSet != null) { try { resultSet.close(); } catch (Exception e) {} resultSet = null; }
    			if (statement != null) { try { statement.close(); } catch (Exception e) {} statement = null; }
    		}
    	}

    	log.info( "PostgresqXmlBeanListener thread stopped");
    	if( connection != null) {
    		try { connection.close(); } catch (Exception e) {e.printStackTrace(); }
    		connection = null;
    	}
    }
    
    /**
     * Stop listening to xmlbean notification.
     */
    public void stopListener() 
    {
        this.run = false;
    }

    /**
     * Gets all events from the logevent table since the last log event time.
     * Updates the lastLogEventTime to the most recent event.
     * 
     * @param connection open database connection
     * @return new database events.
     */
    private Map<String, List<DatabaseEvent>> getNewEvents(Connection connection) 
    {
    	Statement st = null;
    	ResultSet rs = null;
        Map<String, List<DatabaseEvent>> newEvents = new Hashtable<String, List<DatabaseEvent>>();
    	try
    	{
    		String time = lastLogEventTime.toString();
    		
    		st = connection.createStatement();
    		// The rule is strictly greater than, so rows that share the last seen createdtime but
    		// arrive later are skipped. Ascending order leaves lastLogEventTime at the newest row.
    		rs = st.executeQuery("SELECT * FROM logevent WHERE createdtime > '"
                        + time
                        + "' ORDER BY createdtime ASC");
    		
    		// The count belongs to this fetch only; run() logs it after the batch.
    		this.modificationCount = 0;
    		
    		while (rs.next())
    		{
    			String uuid = rs.getString("uuid");
    			String beanType = rs.getString("beantype");
    			int opType = rs.getInt("optype");
    			// Updated per row, so if reading fails partway through, the rows already read are
    			// still returned and not fetched again.
    			this.lastLogEventTime = rs.getTimestamp("createdtime");
                String clientip = null;
                int clientport = -1;
                try
                {
                    // May not be set, getObject will return null.
                    Object clientipValue = rs.getObject("clientip");
                    clientip = clientipValue != null ? clientipValue.toString() : null;
                    // getInt gives 0 for SQL NULL, so a missing port shows up as 0, not -1.
                    clientport = rs.getInt("clientport");
                }
                catch (SQLException s)
                {
                    log.error("Error getting clientip and clientport from logevent : " + s.getMessage());
                }
                DatabaseEventTypeEnum opTypeEnum = DatabaseEventTypeEnum.getEnum(opType);
                DatabaseEventImpl event = new DatabaseEventImpl(uuid, beanType, opTypeEnum, this.lastLogEventTime, clientip, clientport);
    			
    			List<DatabaseEvent> events = newEvents.get(beanType);
    			if (events == null)
    			{
    				events = new Vector<DatabaseEvent>();
    			}
    			events.add(event);
    			// A Hashtable rejects null keys, so a null beantype throws here; the catch below
    			// then returns the events gathered so far.
    			newEvents.put(beanType, events);
    			this.modificationCount++;
    		}
    	}
    	catch (Exception e)
    	{
    		log.error ("Could not list new events : " + e.getMessage());
    		return newEvents;
    	}
    	finally
    	{
    		if (rs != null){try {rs.close();} catch (Exception e1){} rs = null;}
    		if (st != null) {try {st.close();} catch (Exception e1){} st = null;}
    	}
    	return newEvents;
    }
    
    /**
     * Gets the creation time of the most recent event in the logevent table.
     * 
     * @param connection open database connection.
     * @return time of the most recent event, or Timestamp(-1) if none was found or an error occured.
     */
    private Timestamp getLastLogEventTime(Connection connection)
    {
    	Statement st = null;
    	ResultSet rs = null;
    	try
    	{
    		st = connection.createStatement();
    		rs = st.executeQuery("SELECT createdtime FROM logevent ORDER BY createdtime DESC limit 1");
    		if (rs.next())
    		{
    			return rs.getTimestamp("createdtime");
    		}
    	}
    	catch (Exception e)
    	{
    		log.error ("Could not get current database Timestamp : " + e.getMessage());
    	}
    	finally
    	{
    		if (rs != null){try {rs.close();} catch (Exception e1){} rs = null;}
    		if (st != null) {try {st.close();} catch (Exception e1){} st = null;}
    	}

    	return new Timestamp(-1L);
    }
    

	/**
	 * Delete from logevent table all events in the future.
	 * 
	 * @param connection open connection to the database
	 */
	private void cleanupFutureLogEvent(Connection connection)
	{
		Statement st = null;
		try
		{
			st = connection.createStatement();
			// Cleanup logevent with future date
			Date date = new Date(System.currentTimeMillis());
			// The SimpleDateFormat is static and not thread-safe. It formats local time at
			// whole-second precision.
			String lastTime = POSTGRES_TIME_FORMAT.format(date);
			// Rows within the current second are kept because the cutoff is truncated to the
			// second.
			String sqlCommand = "delete from logevent where createdtime > timestamp '" + lastTime + "'";

			log.debug("Will execute the sql command:" + sqlCommand);

			int rowsDeleted = st.executeUpdate(sqlCommand);
			if (rowsDeleted != 0)
			{
				log.warn(new StringBuilder().append("deleted ").append(rowsDeleted)
                        .append(" rows from ")
                        .append("logevent").append(" that were in the future.").toString());
			} 
		}
		catch (Exception e)
		{
			log.error("Could not cleanup future events from logevent table: " + e.getMessage());
		}
		finally
		{
			if (st != null) {try {st.close();} catch (Exception e1){} st = null;}
		}
	}
    
	/**
	 * Opens a database connection and registers to the notifications.
	 * Retries every second until connected or stopped.
	 * 
	 * @return a connection to the database
	 * @throws Exception 
	 */
	private Connection getConnection() throws Exception
	{
		Connection connection = null;
		String driver_class = HibernateStore.getDatabaseProperties().getProperty("hibernate.connection.driver_class");
		// The frame URL takes priority over the hibernate.connection.url property.
		String url = HibernateStore.getFrameUrl();
		if (url == null)
		{
			url = HibernateStore.getDatabaseProperties().getProperty("hibernate.connection.url");
		}
		String user = HibernateStore.getDatabaseProperties().getProperty("hibernate.connection.username");
		String password = HibernateStore.getDatabaseProperties().getProperty("hibernate.connection.password");
		Class.forName(driver_class);
		// Blocks until a connection is made or stopListener is called; returns null if stopped,
		// which makes run() throw and leave through the catch path.
		while (connection == null && this.run)
		{
			Statement statement = null;
			try
			{
				// Connect
				connection = DriverManager.getConnection(url, user, password);			
				// Register to notification
				statement = connection.createStatement();
				// LISTEN is registered on every new connection, since subscriptions do not carry
				// over across reconnects.
				statement.execute("LISTEN " + MSG_TO_LISTEN);
                statement.execute("LISTEN databaseexport");
                statement.execute("LISTEN reloadServices");
			}
			catch (Exception e)
			{
				Throwable t = e.getCause();
				if (t != null && t instanceof SocketTimeoutException)
				{
					Integer val = Integer.getInteger("org.postgresql.core.PGStream.soTimeout");
					log.warn("A socket timeout ("+val+"ms) occured while opening database connection.");
					// Restart the database only if running on master KXO
					if (isMaster())
					{
						log.warn("At least 2 consecutive socket timeout occcured.");
						restartDB();
					}
				}
				log.warn("Could not get connection will retry in 1 sec." + e.getMessage());
				// Wait 1 second before retry
				try {Thread.sleep(1000);} catch (Exception e1) {}
				if (statement != null)
				{
					try {statement.close();} catch (Exception e1) {}
					statement = null;
				}
				if (connection != null)
				{
					try {connection.close();} catch (Exception e1) {}
					connection = null;
				}
			}
		}
		return connection;
	}
	
	/**
	 * Sends a DISCONNECT notification to the observers.
	 */
	private void notifyDisconnect()
	{
		Map<String, List<DatabaseEvent>> newEvents = new HashMap<String, List<DatabaseEvent>>();
		DatabaseEvent event = new DatabaseEventImpl("", "DISCONNECT", DatabaseEventTypeEnum.DISCONNECT, 
		        new Timestamp(System.currentTimeMillis()), "", -1);
		List<DatabaseEvent> events = new Vector<DatabaseEvent>();
		events.add(event);
		newEvents.put(event.getBeanType(), events);
		log.warn("Sending disconnect notification.");
		// Notify all
		manager.setChanged();
		manager.notifyObservers(newEvents);
	}
	
	/**
	 * Sends a RECONNECT notification to the observers.
	 */
	private void notifyReconnect()
	{
		Map<String, List<DatabaseEvent>> newEvents = new HashMap<String, List<DatabaseEvent>>();
		DatabaseEvent event = new DatabaseEventImpl("", "RECONNECT", DatabaseEventTypeEnum.RECONNECT, 
                new Timestamp(System.currentTimeMillis()), "", -1);
		List<DatabaseEvent> events = new Vector<DatabaseEvent>();
		events.add(event);
		newEvents.put(event.getBeanType(), events);
		log.warn("Sending reconnect notification.");
		// Notify all
		manager.setChanged();
		manager.notifyObservers(newEvents);
		// Reload the last log event time on the next iteration
		this.lastLogEventTime = null;
	}

    /**
     * Delete events from the log event table if number 
     * of records went over the allowed maximum.
     * 
     * @param connection open connection to the database
     */
    private void cleanupLogEvent(Connection connection) 
    {
    	// Only the master machine trims the table, so several listeners never delete at the same
    	// time.
    	if (!isMaster()) return;
    
    	Statement st = null;
    	ResultSet rs = null;
    	try
    	{
    		st = connection.createStatement();
    		rs = st.executeQuery("select count(*) from logevent");
    		rs.next();
    		// Reads the column by the label that count(*) gets by default in Postgres.
    		int count = rs.getInt("count");
    		if (count > MAX_LOG_EVENTS)
    		{
    			// This replaces the statement without closing it, so the first Statement and its
    			// ResultSet remain open until the connection closes.
    			st = connection.createStatement();
    			// The last 5 minutes are always kept so listeners can still fetch recent rows. For
    			// example, with 3000 rows, everything older than now minus 300000 ms is deleted.
    			Date date = new Date(System.currentTimeMillis() - (5 * 60 * 1000L)); // Delete older than 5 min
    			String lastTime = POSTGRES_TIME_FORMAT.format(date);
    			log.warn("logevent count = " + count + ", must cleanup events older than : " + lastTime);
    			int rowsDeleted = st.executeUpdate("delete from logevent where createdtime < timestamp '" + lastTime + "'");
    			log.warn(new StringBuilder().append("deleted ").append(rowsDeleted)
                        .append(" rows from ")
                        .append("logevent").toString());
    		}
    	}
    	catch (Exception e)
    	{
    		log.error("Could not cleanup log events : " + e.getMessage());
    	}
    	finally
    	{
    		if (rs != null){try {rs.close();} catch (Exception e1){} rs = null;}
    		if (st != null) {try {st.close();} catch (Exception e1){} st = null;}
    	}
    }
	
	/**
	 * Make sure we can retrieve informations from the database.
	 * If a socket timeout occurs then restart the postgres service.
	 * 
	 * @param connection open database connection
	 * @return true if no socket timeout occured false otherwise.
	 */
	private boolean validateConnectionState(Connection connection)
	{
		// The value is in milliseconds and is used only for logging; when it is unset, validation
		// is skipped entirely.
		Integer val = Integer.getInteger("org.postgresql.core.PGStream.soTimeout");
		// Only validate the connection state when the socket timeout
		// system property is set.
		if (isMaster() && val != null)
		{
			// We first test using a query that returns nothing
			Statement st = null;
			try
			{
				st = connection.createStatement();		
				// A cheap round trip that returns no rows, used to detect a hung socket.
				st.execute("SET CLIENT_ENCODING TO 'UNICODE'");
			}
			catch (Exception e)
			{
				Throwable t = e.getCause();
				if (t != null && t instanceof SocketTimeoutException)
				{
					log.warn("A socket timeout exception ("+val+"ms) occured while validating connection state.");
					restartDB();
					// Close opened connection
					if (connection != null)
					{
						try
						{
							log.warn("Closing connection.");
							connection.close();
							Thread.sleep(2000L); // Wait for the restart
						}
						catch (Exception e1) {}
						// This clears only the local reference. The caller keeps the closed
						// connection and fails on its next query, which leads to reconnection.
						connection = null;
					}
					return false;
				}
			}
			finally
			{
				if (st != null)
				{
					try
					{
						st.close();
					}
					catch (Exception e) {}
					st = null;
				}
			}
		}
		return true;
	}
	
	public static boolean isMaster()
	{
		try
		{
			// Always false while the property com.briberia.medit.isRunning is true.
			if (Boolean.getBoolean("com.briberia.medit.isRunning")) return false;
			String master_ip = System.getProperty("com.briberia.executive.machine.inetaddress");
			log.debug("Master ip is : " + master_ip);
			if (master_ip != null)
			{
				Enumeration nienum = NetworkInterface.getNetworkInterfaces();
				while (nienum.hasMoreElements()) 
				{
					NetworkInterface ni = (NetworkInterface) nienum.nextElement();
					log.debug("Interface : " + ni.getDisplayName());
					Enumeration eaenum = ni.getInetAddresses();
					while (eaenum.hasMoreElements()) 
					{
						InetAddress ia = (InetAddress) eaenum.nextElement();
						String current_ip = ia.getHostAddress();
						log.debug("Current ip is : " + current_ip);
						// Exact string match against every local interface address, so the
						// property must use the same textual form as getHostAddress.
						if (master_ip.equals(current_ip))
						{
							log.info("Currently running on master KXO");
							return true;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			log.error("Could not determine if master, returing false : " + e.getMessage());
		}
		log.info("Not currently running on master KXO");
		return false;
	}

	/**
	 * Execute the following shell to restart the postgres service
	 * <code>"/usr/local/k3/bin/async_shell.bash /bin/bash /etc/init.d/postgresql restart PostgresXmlBeanListener /var/log/postgres/postgres-init.log"</code>
	 */
	public static void restartDB()
	{
		log.warn("--------------------------------------------");
		log.warn("--- Restarting postgres and pgreplicate. ---");
		log.warn("--------------------------------------------");
		String cmd = "/usr/local/k3/bin/async_shell.bash /bin/bash /etc/init.d/postgresql restart PostgresXmlBeanListener /var/log/postgres/postgres-init.log";
		try
		{
			// The command is handed to an async shell wrapper; whether this call waits for the
			// restart depends on ProcessUtil.
			ProcessUtil.loadProcess(cmd, "postgresql restart");
		}
		catch (Exception e2)
		{
			log.error("An error occured when calling : postgresql restart", e2);
		}
	}
}
