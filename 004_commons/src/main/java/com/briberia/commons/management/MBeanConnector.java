/*
 * Keeps a reference to one MBean at a JMX URL and tells registered listeners when it is found or
 * lost. For a remote server, start() launches a thread running run(), which asks
 * JmxConnectionManager for a proxy, notifies listeners, then waits on lock until reconnect()
 * clears the reference. A disconnect notice from the connection manager, or a failed poke in
 * getMBean(), calls reconnect() and wakes the thread to fetch again. For a server judged local, no
 * thread runs: MBeanLocalRegistry calls localMBeanFound and localMBeanLost instead.
 */
package com.briberia.commons.management;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.management.remote.JMXServiceURL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MBeanConnector<T> implements DisconnectNotification, Runnable, MBeanRegistryListener  {
	// logger 
	private static final Log log = LogFactory.getLog(MBeanConnector.class);
	
	/********************************************************************
	 * Static variables
	 ********************************************************************/
	
	private static final List<String> localIps = new ArrayList<String>();
	
	/********************************************************************
	 * Constants
	 ********************************************************************/
	
	private static final int WAIT_TIME = 5000;

	/********************************************************************
	 * Attributes
	 ********************************************************************/

	private Thread thread;
	/**
	 * Set by reconnect() when a held reference is dropped and cleared by run() after notifying
	 * listeners; volatile because run() reads it outside lock.
	 */
	private volatile boolean notifyLost = false;
	private T mbean;

	private final String jmxServerIP;
	private final String jmxServerPort;
	
	protected final JMXServiceURL jmxURL;
	protected final String mbeanName;
	private final Class<T> mbeanClass;
	
	private final Object lock = new Object();

	private final boolean localMBean;
	private final List<MBeanConnectorListener<T>> connectorListeners;
	
	/********************************************************************
	 * Initializing
	 ********************************************************************/
	
	static {
		// Stores each local address and host name in lower case; if enumeration fails, the entries
		// collected so far are kept, and with an empty list every connector counts as remote.
		try {
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
			while (networkInterfaces.hasMoreElements()) {
				NetworkInterface net = networkInterfaces.nextElement(); 
				Enumeration<InetAddress> inetAdresses = net.getInetAddresses();
				while (inetAdresses.hasMoreElements()) {
					InetAddress address = inetAdresses.nextElement();
					localIps.add(address.getHostAddress().toLowerCase());
					localIps.add(address.getHostName().toLowerCase());
				}
			}
		} catch (SocketException e) {
			log.warn("Could not initialise our local IP Address list, all MBean will be considered as remote", e);
		}
	}
	
	public MBeanConnector(String jmxServerIP, String jmxServerPort, String mbeanName, Class<T> mbeanClass) {
		this(MBeanUtils.getURL(jmxServerIP, jmxServerPort), mbeanName, mbeanClass); 
	}

	public MBeanConnector(JMXServiceURL jmxURL, String mbeanName, Class<T> mbeanClass) {
		this.connectorListeners = new ArrayList<MBeanConnectorListener<T>>();
		this.jmxURL = jmxURL;
		
		String tempUrl = jmxURL.toString();
		
		jmxServerIP = tempUrl.substring(
			"service:jmx:rmi:///jndi/rmi://".length(),
			tempUrl.indexOf(":", "service:jmx:rmi:///jndi/rmi://".length())
		);
		jmxServerPort = tempUrl.substring(
			tempUrl.indexOf(":", "service:jmx:rmi:///jndi/rmi://".length()) + ":".length(),
			tempUrl.indexOf("/jmxrmi")
		);
		
		this.mbeanName = mbeanName;
		this.mbeanClass = mbeanClass;

		localMBean = isLocal();
		
		if (log.isDebugEnabled()) {
			log.debug("Mbead: " + this.mbeanName 
				+ " URL: " + this.jmxURL
				+ " IP: " + jmxServerIP
				+ " Port: " + jmxServerPort
				+ " Class: " + this.mbeanClass
				+ " Local: " + localMBean
			);
		}
		
		// Looked up only to warn; poking later is done by reflection or Pokable.
		try {
			mbeanClass.getMethod("poke");
		} catch (SecurityException e) {
			// ignore, will simply not be able to call it
		} catch (NoSuchMethodException e) {
			log.warn("It is recommended to implement the poke method. MBean=" + mbeanClass);
		}
		
		// Local connectors get their reference through registry callbacks instead of a worker
		// thread.
		if (localMBean) {
			MBeanLocalRegistry.getInstance().addListener(mbeanName, this);
		}
		
	}
	
	/**
	 * Local only when the host is one of this machine's names or addresses and the port string is
	 * among the active JMX ports.
	 */
	private boolean isLocal() {
		if (
			jmxServerIP != null 
			&& localIps.contains(jmxServerIP.toLowerCase())
			&& JMXServerUtils.getJMXActivePorts().contains(jmxServerPort)) {
			return true;
		}
		return false;
	}

	/********************************************************************
	 * Helper methods
	 ********************************************************************/
	
	public void addMBeanConnectorListener(MBeanConnectorListener<T> connectorListener) {
		this.connectorListeners.add(connectorListener);
		// A listener added while a reference is held is told at once; getMBean pokes first and may
		// trigger reconnect, returning null.
		T mbean = getMBean();
		if (mbean != null) {
			connectorListener.mbeanFound(mbean);
		}
	}
	
	public void removeMBeanConnectorListener(MBeanConnectorListener<T> connectorListener) {
		this.connectorListeners.remove(connectorListener);
	}
	
	public T getMBean() {
		// Read once so a concurrent reconnect cannot null the reference mid-call; any exception
		// from the poke, including InvocationTargetException from invoke, drops the reference.
		T tmpMbean = mbean;
		try {
			if (tmpMbean != null) {
				if (tmpMbean instanceof Pokable) {
					((Pokable)tmpMbean).poke();
				} else {
			        try {
			            Method pokeMethod = (tmpMbean.getClass()).getMethod("poke");
			            pokeMethod.invoke(tmpMbean);
			        } catch (NoSuchMethodException e) {
			            // ignore
			        } catch (IllegalArgumentException e) {
			            //  ignore
			        } catch (IllegalAccessException e) {
			            //  ignore
			        }
				}
			}
		} catch (Exception e) {
			log.debug("Could not poke mbean", e);
			reconnect();
			tmpMbean = null;
		}
		return tmpMbean;
	}
	
	public void run() {
		
		boolean errorLogged = false;
		boolean notifyFound = false;
		
		// The loop runs only while this thread is the one stored in thread; abort() nulls it so
		// the loop ends.
		while(!shouldStop()) {
			// notify about losts ...
			if (notifyLost) {
				try {
					// call lostNotification handlers ...
					notifyMBeanLost();
				} catch (Exception e) {
					log.error("Exception in listener (mbeanLost)", e);
				}
				notifyLost = false;
			}
			
			try {
				synchronized (lock) {
					if (shouldStop()) return;
					// While a reference is held, sleep until reconnect() or abort() calls
					// notifyAll, then loop to recheck stopping and notifyLost.
					if (mbean != null) {
						lock.wait();
						continue;
					}

					// This is passed as the disconnect listener, so losing the connection or the
					// MBean reaches reconnect(); lock is held during the up to 1000 ms wait.
					mbean = (T) JmxConnectionManager.getInstance().getMBeanProxy(jmxURL, mbeanName, mbeanClass, 1000, this);
					
					if (errorLogged) {
						log.info(
							"Got back " + mbeanClass.getName() + " from '" + jmxServerIP + "'"
						);
						errorLogged = false;
					}
					notifyFound = true;
				}

				// Listeners are called outside lock, so they can call getMBean or reconnect
				// without blocking the worker.
				if (notifyFound) {
					// call mbeanFound handlers ...
					notifyMBeanFound(mbean);
					notifyFound = false;
				}

				// After a find, waits up to WAIT_TIME (5000 ms), then the loop sees the reference
				// and waits indefinitely.
				waitWithTimeout();
				
			} catch (Exception e) {
				if (log.isDebugEnabled()) {
					log.debug("Could not get " + mbeanClass.getName() + " from '" + jmxServerIP + "'", e);
				} else if (!errorLogged) {
					log.info("Could not get " + mbeanClass.getName() + " from '" + jmxServerIP + "'");
					errorLogged = true;
				}
				waitWithTimeout();
				reconnect();
			}
		}
	}

	/**
	 * An early notifyAll ends the wait; interruption is ignored.
	 */
	private void waitWithTimeout() {
		try {
			synchronized (lock) {
				lock.wait(WAIT_TIME);
			}
		} catch (InterruptedException e) {
			// ignore
		}
	}

	/**
	 * notify found listeners all in one thread.
	 * TODO enhance by notifying async.
	 */
	protected void notifyMBeanFound(T mbean) {
		if (mbean == null) return;
		
		// Iterates a copy so listeners may add or remove listeners during the callback.
		for (MBeanConnectorListener<T> connectorListener: new ArrayList<MBeanConnectorListener<T>>(connectorListeners)) {
			try {
				connectorListener.mbeanFound(mbean);
			} catch (Exception e) {
				log.error("Exception in listener (mbeanFound)", e);
			}
		}
	}

	/**
	 * notify lost listeners all in one thread.
	 * TODO enhance by notifying async.
	 */
	protected void notifyMBeanLost() {
		// Unlike notifyMBeanFound, a listener's exception stops the loop and reaches the caller;
		// run() catches it.
		for (MBeanConnectorListener<T> connectorListener: new ArrayList<MBeanConnectorListener<T>>(connectorListeners)) {
			connectorListener.mbeanLost();
		}
	}

	public void reconnect() {
		synchronized (lock) {
			// Lost is flagged only when a reference was held, so repeated reconnects give one lost
			// notice.
			notifyLost = mbean != null;
			mbean = null;
			lock.notifyAll();
		}
	}
 
	public void disconnectNotification() {
		reconnect();
	}
	
	public void start() {
		
		if (localMBean) {
			// ignore silently
			return;
		}
		
		synchronized (lock) {
			if (thread == null) {
				thread = new Thread(this);
				thread.setName("MBeanConnector thread for " + mbeanName + " at " + jmxURL.toString());
				thread.start();
			} else {
				// ignore silently
			}
		}
	}

	/**
	 * Nulling thread makes shouldStop true and notifyAll wakes the worker so it exits.
	 */
	public void abort() {
		synchronized (lock) {
			thread = null;
			try {
				JmxConnectionManager.getInstance().removeDisconnectNotification(jmxURL, this);
			} catch (Exception e) {
	            // ignore
			}
			lock.notifyAll();
		}
		
		if (localMBean) {
			MBeanLocalRegistry.getInstance().removeListener(mbeanName, this);
		}
	}
	
	private boolean shouldStop() {
		return thread != Thread.currentThread();
	}

	@SuppressWarnings("unchecked")
	public void localMBeanFound(Object mbean) {
		synchronized (lock) {
			// MBeans of another type are ignored.
			if (!mbeanClass.isAssignableFrom(mbean.getClass())) return;
			this.mbean = (T) mbean;
		}
		notifyMBeanFound(this.mbean);
	}

	public void localMBeanLost() {
		synchronized (lock) {
			// Listeners are told of the loss even when no reference was held.
			mbean = null;
		}
		notifyMBeanLost();
	}
}
