package com.briberia.commons.management;

import com.briberia.commons.lang.ServiceException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.rmi.server.RMISocketFactory;
import java.util.Hashtable;
import java.util.Map;

import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.NotificationListener;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Process-wide singleton that caches one JmxContext per JMX service URL. All proxy, listener and
 * notification calls go through that cached context.
 */
public class JmxConnectionManager{
	private static final Log log = LogFactory.getLog(JmxConnectionManager.class);
	
	
	/**
	 * Keyed by the exact URL text, so two spellings of one address get separate contexts.
	 */
	private Map<String, JmxContext> contexts = new Hashtable<String, JmxContext>();
	private static JmxConnectionManager fINSTANCE;
	
	/**
	 * Runs once on class load, before the singleton exists.
	 */
	static
	{
		try {
			
			// Replaces the RMI socket factory for the whole JVM. It can be set only once: if a
			// factory is already set this throws, the error is logged, and the existing factory
			// stays.
			RMISocketFactory.setSocketFactory(
			                new RMISocketFactory()
			                {
			                    public Socket createSocket(String host, int port)
			                            throws IOException
			                        {
			                            SocketAddress addr = new InetSocketAddress(host, port);
			                            Socket s = new Socket();
			                            // Keep-alive lets idle RMI connections be probed; linger
			                            // off makes close return at once.
			                            s.setKeepAlive(true);
			                            s.setSoLinger(false, 0);
			                            // No connect timeout is given, so this waits as long as
			                            // the OS allows.
			                            s.connect(addr);
			                            return s;
			                        }

			                        public ServerSocket createServerSocket(int port)
			                            throws IOException
			                        {
			                            return new ServerSocket(port);
			                        }
			                }
			        );
			
		} catch (IOException e) {
			log.error("Could not set RMISocketFactory.", e);
		}
		
		fINSTANCE = new JmxConnectionManager();
		}
	
	private JmxConnectionManager(){
	}
	
	public static JmxConnectionManager getInstance(){
		return fINSTANCE;
	}
	
	

	/**
	 * 
	 * @param jmxurl JMXService url e.g. : service:jmx:rmi:///jndi/rmi://<host>:9000/jmxrmi
	 * @param name name of the mbean
	 * @param clazz interface for building the proxy
	 * @param timeout proxy will time out after that time with no activity
	 * @return the new proxy
	 * @throws ServiceException
	 */
	public Object getMBeanProxy(JMXServiceURL jmxurl, String name, Class<?> clazz, int timeout, DisconnectNotification disc) throws ServiceException{
		// The JMXServiceURL overloads key the cache by toString(), which matches a string argument
		// only if the text is identical.
		return this.getMBeanProxy(jmxurl.toString(), name, clazz, timeout, disc);
	}
	
	/**
	 * 
	 * @param jmxurl JMXService url e.g. : service:jmx:rmi:///jndi/rmi://<host>:9000/jmxrmi
	 * @param name name of the mbean
	 * @param clazz interface for building the proxy
	 * @param timeout proxy will time out after that time with no activity
	 * @return the new proxy
	 * @throws ServiceException
	 */
	public Object getMBeanProxy(JMXServiceURL jmxurl, String name, Class<?> clazz, int timeout) throws ServiceException{
		return this.getMBeanProxy(jmxurl.toString(), name, clazz, timeout, null);
	}
	
	/**
	 * 
	 * @param url JMXService url e.g. : service:jmx:rmi:///jndi/rmi://<host>:9000/jmxrmi
	 * @param name name of the mbean
	 * @param clazz interface for building the proxy
	 * @param timeout proxy will time out after that time with no activity
	 * @return the new proxy
	 * @throws ServiceException
	 */
	public Object getMBeanProxy(String url, String name, Class<?> clazz, int timeout) throws ServiceException {
		return this.getMBeanProxy(url, name, clazz, timeout, null);
	}
	
	/**
	 * 
	 * @param url JMXService url e.g. : service:jmx:rmi:///jndi/rmi://<host>:9000/jmxrmi
	 * @param name name of the mbean
	 * @param clazz interface for building the proxy
	 * @param timeout proxy will time out after that time with no activity
	 * @return the new proxy
	 * @throws ServiceException
	 */
	public Object getMBeanProxy(String url, String name, Class<?> clazz, int timeout, DisconnectNotification disc) throws ServiceException{
			
			// Created and cached on the first use of this URL; later calls reuse it.
			JmxContext ctx = getJmxContext(url);
			
			Object o = ctx.getMBeanProxy(name, clazz, timeout, disc);
			return o;
		
	}
	
	/**
	 * remove your ref. for the unregisteration thtough the handback object.
	 * @param jmxurl JMXService url e.g. : service:jmx:rmi:///jndi/rmi://<host>:9000/jmxrmi	 * @throws ServiceException
	 */
	public void removeDisconnectNotification(JMXServiceURL jmxurl, DisconnectNotification disc) throws ServiceException {
		this.removeDisconnectNotification(jmxurl.toString(), disc);
	}
	
	/**
	 * remove your ref. for the unregisteration thtough the handback object if you want more control over the unregisteration.
	 * @param url JMXService url e.g. : service:jmx:rmi:///jndi/rmi://<host>:9000/jmxrmi	 * @throws ServiceException
	 */
	public void removeDisconnectNotification(String url, DisconnectNotification disc) throws ServiceException{
		// A null name is passed on to JmxContext.
		this.removeDisconnectNotification(url, null, disc);
	}

	/**
	 * remove your ref. for the unregisteration thtough the handback object if you want more control over the unregisteration.
	 * @param url JMXService url e.g. : service:jmx:rmi:///jndi/rmi://<host>:9000/jmxrmi	 * @throws ServiceException
	 */
	public void removeDisconnectNotification(String url, String name, DisconnectNotification disc) throws ServiceException {
		JmxContext ctx = getJmxContext(url);
		
		ctx.removeDisconnectNotification(name, disc);
	}

	/**
	 * Synchronized so that concurrent first calls for one URL share a single context. A malformed
	 * URL is logged and wrapped in ServiceException, and nothing is cached.
	 */
	private synchronized JmxContext getJmxContext(String url) throws ServiceException {
		JmxContext ctx = contexts.get(url);
		
		
		if (ctx == null) {			
			JMXServiceURL jmxUrl;
			try {
				jmxUrl = new JMXServiceURL(url);
			} catch (MalformedURLException e) {
				log.error("cannot get proxy for url"+url, e);
				
				throw new ServiceException(e);
			}
			
			ctx = new JmxContext(jmxUrl);
			
			contexts.put(url, ctx);
		}
		return ctx;
	}
	
	public void addNotificationListener(JMXServiceURL url, String name, NotificationListener listener) throws ServiceException, InstanceNotFoundException, IOException{
		this.addNotificationListener(url.toString(), name, listener);
	}
	
	public void removeNotificationListener(JMXServiceURL url, String name, NotificationListener listener) throws InstanceNotFoundException, ListenerNotFoundException, IOException, ServiceException{
		this.removeNotificationListener(url.toString(), name, listener);
	}
	
	public void addNotificationListener(String url, String name, NotificationListener listener) throws ServiceException, InstanceNotFoundException, IOException{
		JmxContext ctx = getJmxContext(url);
		ctx.addNotificationListener(name, listener);
	}

	
	public void removeNotificationListener(String url, String name, NotificationListener listener) throws InstanceNotFoundException, ListenerNotFoundException, IOException, ServiceException{
		JmxContext ctx = getJmxContext(url);
		ctx.removeNotificationListener(name, listener);	
	}
	
	public void addLostListener(String url, String name, LostNotification listener) throws ServiceException, InstanceNotFoundException, IOException{
		JmxContext ctx = getJmxContext(url);
		ctx.addLostNotification(name, listener);
	}

	
	public void removeLostListener(String url, String name, LostNotification listener) throws InstanceNotFoundException, ListenerNotFoundException, IOException, ServiceException{
		JmxContext ctx = getJmxContext(url);
		ctx.removeLostNotification(name, listener);	
	}
	
	/**
	 * Resets the context and then drops it, so the next call for this URL builds a new one; an
	 * unknown URL is a no-op. Sharing the lock with getJmxContext means no call can fetch the
	 * context between reset and removal.
	 */
	public synchronized void resetConnection(String url) {
		JmxContext ctx = contexts.get(url);
		
		if (ctx != null) {
			ctx.reset();
			contexts.remove(url);
		}
	}

	
}
