/*
 * Implements the store server MBean and, when constructed, starts a WatchDogServer on
 * StoreService.EXPORT_WATCH_DOG_PORT that reports remote client sessions back to remoteStatus. On
 * a FAILURE status it launches kill_postgres_connection.bash for the reported port through the
 * async_shell.bash wrapper; a normal close is only logged. leave checks the host with isHostName
 * and then launches pgdetach for it through the same wrapper. Both commands pass the postgres-init
 * log path as the wrapper's last argument.
 */
package com.briberia.store.service;

import com.briberia.commons.process.ProcessUtil;
import com.briberia.commons.watchdog.WatchDogNotification;
import com.briberia.commons.watchdog.WatchDogServer;
import com.briberia.commons.watchdog.WatchDogStatus;
import com.briberia.store.StoreException;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StoreServerHibernate implements StoreServerHibernateMBean,
		WatchDogNotification
{

	private static final Log log = LogFactory
			.getLog(StoreServerHibernate.class);

	/**
	 * Stays null if the watchdog could not be started.
	 */
	private WatchDogServer watchDog = null;

	/**
	 * Package-private, so instances are made inside this package, as StoreServer.getInstance does.
	 */
	StoreServerHibernate( )
	{
		super( );

		try
		{
			watchDog = new WatchDogServer(StoreService.EXPORT_WATCH_DOG_PORT,
					this);
			watchDog.start( );
		}
		catch (IOException e)
		{
			// A failed start is only logged: construction still succeeds, but this instance gets
			// no watchdog notifications in remoteStatus.
			log.error("cannot get WatchDogServer()", e);

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briberia.store.service.StoreServerHibernateMBean#createResource(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	public void createResource(String resourceName, String stream, String owner)
			throws StoreException
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briberia.store.service.StoreServerHibernateMBean#storeResource(java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String)
	 */
	public void storeResource(String contentType, String contentName,
			String content, String owner) throws StoreException
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briberia.store.service.StoreServerHibernateMBean#createId(java.lang.String)
	 */
	public void createId(String collection) throws StoreException
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briberia.store.service.StoreServerHibernateMBean#setMetaData(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	public void setMetaData(String stream, String className, String key)
			throws StoreException
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briberia.store.service.StoreServerHibernateMBean#removeCollection(java.lang.String,
	 *      java.lang.String)
	 */
	public void removeCollection(String targetCollection, String username)
			throws StoreException
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briberia.store.service.StoreServerHibernateMBean#createCollection(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	public void createCollection(String fullname, String owner, String permissions)
			throws StoreException
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briberia.store.service.StoreServerHibernateMBean#storeResource(java.lang.String,
	 *      byte[], java.lang.String, java.lang.String)
	 */
	public void storeResource(String resourceName, byte[] stream,
			String entityName, String owner)
			throws StoreException
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briberia.store.service.StoreServerHibernateMBean#removeResource(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	public void removeResource(String targetCollection, String resourcename,
			String username) throws StoreException
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briberia.store.service.StoreServerHibernateMBean#join(java.lang.String)
	 */
	public void join(String host) throws StoreException
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briberia.store.service.StoreServerHibernateMBean#leave(java.lang.String)
	 */
	public void leave(String host)
	{
		// The host is pasted into a command line, so it is checked first; a null or badly formed
		// name throws IllegalArgumentException before anything runs.
		if (!isHostName(host))
		{
			throw new IllegalArgumentException("invalid host name : [" + host
					+ "]");
		}
		log.warn("calling /usr/bin/pgdetach " + host);
		// The first argument is the whole wrapper command line; the second is the plain pgdetach
		// command without the wrapper.
		ProcessUtil
				.loadProcess(
						"/usr/local/k3/bin/async_shell.bash "
								+ "/usr/bin/pgdetach " + host
								+ " "
								+ "/var/log/postgres/postgres-init.log",
						"/usr/bin/pgdetach " + host);
	}

	/**
	 * Accepts letters, digits, '_', ':' and '.', plus '-' after the first character: 'db-1.local'
	 * and 'fe80::1' pass, while '-x', 'a b', the empty string and null fail.
	 */
	private static boolean isHostName(String host)
	{
		return host != null && host.matches("[A-Za-z0-9_:.][A-Za-z0-9_:.\\-]*");
	}

	public int getVersion()
	{
		return 0;
	}

	public String[] getBackEnds()
	{
		return null;
	}

	public void remoteStatus(Object source, WatchDogStatus status, String port)
	{

		// status must not be null, since equals is called on it.
		if (status.equals(WatchDogStatus.FAILURE))
		{
			log.warn("remote client failure detected. Restarting postgresql");
			ProcessUtil
					.loadProcess(
							"/usr/local/k3/bin/async_shell.bash "
									+ "/bin/bash /usr/bin/kill_postgres_connection.bash "
									+ port + " "
									+ "/var/log/postgres/postgres-init.log",
							"/usr/bin/kill_postgres_connection " + port);
		}
		else
		{
			log.info("normal remote client session close");
		}
	}
}
