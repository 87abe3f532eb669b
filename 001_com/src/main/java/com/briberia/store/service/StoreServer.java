/*
 * Lazily creates one StoreServerHibernate and hands it out to every caller as the
 * StoreServerMBean.
 */
package com.briberia.store.service;

public class StoreServer
{

	private static StoreServerMBean fINSTANCE = null;

	public static StoreServerMBean getInstance( )
	{
		if (fINSTANCE == null)
		{
			fINSTANCE = new StoreServerHibernate( );
		}
		return (fINSTANCE);
	}

}
