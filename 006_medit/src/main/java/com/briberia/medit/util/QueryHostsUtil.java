/*
 * Discovers hosts and reports them to a QueryHostsUtilListener. queryAllKx takes the addresses
 * returned by QueryHosts.getHosts and wraps each one in a Host that has only its address. It
 * reports each Host at once through hostAdded and starts a FrameNameGetter thread for it; that
 * thread asks the gateway for the system name and reports it through hostChanged. An optional
 * address is added the same way when the scan did not return it. queryAllKxAndGsm runs that scan
 * first, then registers a lookup locator whose callbacks add GSM servers and forward removals and
 * changes. cleanup resets that locator.
 */
package com.briberia.medit.util;

import com.briberia.adapters.gateway.commands.GetParameterInfo;
import com.briberia.adapters.rcpagent.discovery.QueryHosts;
import com.briberia.icontrol.gsm.common.GSMServer;
import com.briberia.icontrol.service.ServiceHost;
import com.briberia.icontrol.tools.MTLookupLocatorExt;
import com.briberia.icontrol.tools.MTNotifyInterfaceExt;
import com.briberia.medit.util.kxgateway.KxGatewayImpl;

import java.net.InetAddress;

import net.jini.core.entry.Entry;
import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;
import net.jini.core.lookup.ServiceTemplate;

public class QueryHostsUtil
{

	/**
	 * Set only by queryAllKxAndGsm and kept so cleanup can reset it. It stays null if that method
	 * never ran or the locator constructor threw.
	 */
	private MTLookupLocatorExt lookupLocator;


	public void cleanup()
	{
		if(lookupLocator != null)
			lookupLocator.resetLocator();
	}


	/**
	 * Returns once the threads are started, and names arrive later on those threads. Each thread
	 * starts before hostAdded is called, so hostChanged for a host can come from another thread,
	 * even before its hostAdded.
	 */
	public void queryAllKx(final int timeout, String  guiOpenAddress, QueryHostsUtilListener listener)
	{

		InetAddress[] hosts = QueryHosts.getHosts(timeout);
		// Records whether the scan already returned guiOpenAddress, so the block after the loop
		// adds that address only when it is missing.
		boolean findGuiOpenAddress = false;
		for( InetAddress address : hosts){
			String ip = address.getHostAddress();
			if(guiOpenAddress!=null)
				if(ip.equals(guiOpenAddress) )
					findGuiOpenAddress = true;

			Host host = new Host(null, ip, null);

			Thread thread = new Thread(new FrameNameGetter(host, listener), "FrameNameGetter");
			thread.start();

			listener.hostAdded(host);
		}


		// Makes sure the requested address is listed exactly once, whether or not the scan found
		// it.
		if(guiOpenAddress!=null)
			if(!findGuiOpenAddress) {
				Host host = new Host(null, guiOpenAddress, null);
				Thread thread = new Thread(new FrameNameGetter(host, listener), "FrameNameGetter");
				thread.start();

				listener.hostAdded(host);
			}
	}


	/**
	 * The address scan runs synchronously first. GSM hosts show up later through serviceAdded,
	 * once the locator is running.
	 */
	public void queryAllKxAndGsm(final int timeout, String guiOpenAddress, final QueryHostsUtilListener listener)
	{

		queryAllKx( timeout, guiOpenAddress, listener );

		// ServiceTemplate
		ServiceTemplate template = new ServiceTemplate(null, null, null);

		// MTNotifyInterfaceExt
		MTNotifyInterfaceExt notifyInterface = new MTNotifyInterfaceExt() {

			// Passes only the service id, which equals the id given to GSM hosts in serviceAdded;
			// hosts found by address have a null id.
			public void serviceRemoved(ServiceID serviceID, String orgName) {
				listener.hostRemoved(serviceID.toString());
			}


			// Passes null instead of the changed host.
			public void serviceChanged(ServiceItem serviceItem, String orgName) {
				listener.hostChanged(null);
			}


			public void serviceAdded(ServiceItem serviceItem, String orgName) {
				if( serviceItem.service instanceof GSMServer){

					// Only the first ServiceHost attribute is used. A GSM server without one is
					// never reported.
					for(Entry attribute : serviceItem.attributeSets){
						if(attribute instanceof ServiceHost){
							Host host = new Host(
									((ServiceHost) attribute).getAddress().getHostName(),
									((ServiceHost) attribute).getAddress().getHostAddress(),
									serviceItem.serviceID.toString() );
							host.setGsm(true);
							listener.hostAdded(host);
							break;
						}
					}

				}
			}
		};

		// If construction fails, the stack trace is printed and lookupLocator keeps its earlier
		// value. Hosts already reported by the address scan stay listed.
		try {
			lookupLocator = new MTLookupLocatorExt(template, notifyInterface, false);
		}catch(Exception e){
			e.printStackTrace();
		}
	}




	/**
	 * A discovered host. id holds the lookup service id for GSM hosts and is null for hosts found
	 * by address. FrameNameGetter writes systemName directly from its own thread.
	 */
	static public class Host
	{

		private String systemName;
		private String hostAddress;
		private String id;
		private boolean gsm = false;


		public Host(String systemName,String ip,String id)
		{
			this.systemName = systemName;
			this.hostAddress = ip;
			this.id = id;
		}


		public void setSystemName(String systemName)
		{
			this.systemName = systemName;
		}


		public void setGsm(boolean b)
		{
			gsm = b;
		}


		public String getId()
		{
			return id != null ? id : hostAddress+systemName;
		}


		public String getHostAddress()
		{
			return hostAddress;
		}


		/**
		 * Two hosts are equal when getId matches, so address-only hosts are compared by address
		 * plus current name.
		 */
		public boolean equals(Object obj)
		{
			if(this == obj)
				return true;

			if( ! (obj instanceof Host))
				return false;

			Host h = (Host) obj;
			return getId().equals(h.getId());
		}


		public String toString()
		{
			return systemName!=null ? hostAddress + "  -  " + systemName : hostAddress;
		}
	}


	/**
	 * Runs one blocking gateway query per host on its own thread, so discovery does not wait for
	 * names.
	 */
	static private class FrameNameGetter implements Runnable
	{

		private Host host;
		private QueryHostsUtilListener listener;


		public FrameNameGetter(Host host,QueryHostsUtilListener listener)
		{
			this.host = host;
			this.listener = listener;
		}


		public void run()
		{
			String name = KxGatewayImpl.getInstance(host.hostAddress, 3000, 1000)
					.getParameterInfo(GetParameterInfo.keys.systemName.name());
			// A null name leaves the host unnamed and sends no hostChanged.
			if(name!=null){
				host.systemName = name;
				if(listener!=null)
					listener.hostChanged(host);
			};
		}

	}

}
