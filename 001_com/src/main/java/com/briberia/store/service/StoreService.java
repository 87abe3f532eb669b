/*
 * Singleton Serviceable that exposes the store server over JMX. start fetches the shared
 * StoreServer instance and registers it under StoreServerMBean.MBEAN_NAME, and stop unregisters it
 * by that same name. The storeServer field doubles as the started flag, so a second start or stop
 * in a row does nothing.
 */
package com.briberia.store.service;

import com.briberia.commons.lang.ServiceException;
import com.briberia.commons.lang.Serviceable;
import com.briberia.commons.management.MBeanUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StoreService implements Serviceable
{

	// used for the server watch port
	public static final int EXPORT_WATCH_DOG_PORT = 5122;

	private static final Log log = LogFactory.getLog(StoreService.class);

	private StoreServerMBean storeServer = null;

	// ------------------- SINGLETON

	private final static Serviceable fINSTANCE = new StoreService( );

	private StoreService( )
	{
		super( );
	}

	public static Serviceable GetInstance( )
	{
		return fINSTANCE;
	}

	// ------------------- START / STOP

	public void start(String args[]) throws ServiceException
	{
		if (storeServer == null)
		{
			storeServer = StoreServer.getInstance( );

			try
			{
				MBeanUtils.registerMBean(storeServer,
						StoreServerMBean.MBEAN_NAME, StoreServerMBean.class);
			}
			catch (Exception e)
			{
				throw new ServiceException(e);
			}
		}
	}

	public void reload(String args[]) throws ServiceException
	{
		// not implemented
	}

	public void stop( )
	{
		if (storeServer != null)
		{
			try
			{
				// The field is cleared before unregistering, so even when unregistration fails and
				// is only logged, the service counts as stopped and a later start registers again.
				storeServer = null;
				MBeanUtils.unregisterMBean(StoreServerMBean.MBEAN_NAME);
			}
			catch (Exception e)
			{
				log.warn("cannot unregister bean", e);
			}
		}
	}

}
