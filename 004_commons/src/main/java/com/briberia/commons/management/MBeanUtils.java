package com.briberia.commons.management;

import com.briberia.commons.lang.ServiceException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.MBeanServerFactory;
import javax.management.MBeanServerInvocationHandler;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.StandardEmitterMBean;
import javax.management.StandardMBean;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility classes for working with JMX Beans.
 */
public class MBeanUtils {

	private static final Log log = LogFactory.getLog(MBeanUtils.class);

	private static MBeanServer mBeanServer = null;
	private static String agentId = null;

	public static void setAgentId(String id) {
		agentId = id;
	}

	/**
	 *
	 * @return the remote URL.
	 */
	public static JMXServiceURL getURL(String ip, String port) {

		if (ip == null) {
			ip = "localhost"; // default to localhost
		}

		if (port == null) {

			port = System.getProperty("com.briberia.executive.JMXPORT");
			if (port == null) {
				port = System.getProperty("com.sun.management.jmxremote.port");
			}
		}

		// Port lookup order is the argument, then com.briberia.executive.JMXPORT, then
		// com.sun.management.jmxremote.port; with none set, null is returned.
		if (port == null) {

			log
					.error("Cannot create JMXServiceURL. No port specified and com.briberia.executive.JMXPORT is not defined");

			return null;
		}

		// we store the url.
		//
		try {

			return new JMXServiceURL(JMX_RMI_PROTOCOL + ip + JMX_PORT_SEPERATOR + port + jMX_URL_PATH);

		} catch (MalformedURLException e) {

			log.error("Cannot create JMXServiceURL", e);

			return null;
		}
	}

	/**
	 * Get the platform MBean server.
	 * @deprecated Use ManagementFactory instead.
	 * @return the MBean server, or null if none is found
	 */
	@Deprecated
	public static MBeanServer getPlatformMBeanServer() {

		// The first server found is cached in a static field; later calls reuse it even if agentId
		// changes.
		if (mBeanServer == null) {

			// mBeanServer is null first time through,
			// so before giving up, try and find one.

			ArrayList<MBeanServer> servers = MBeanServerFactory.findMBeanServer(agentId);

			if (log.isDebugEnabled()) {
				log.debug("  " + servers.size() + " JMX servers found!");
				for (MBeanServer element : servers) {
					log.debug("  " + element);
				}
			}

			// Nothing is cached when no server exists, so a later call searches again.
			if (servers.isEmpty()) {
				return null;
			}

			// With several servers matching agentId, only the first is used.
			mBeanServer = servers.get(0);

			if (log.isDebugEnabled()) {
				log.debug("MBeanServer is: " + mBeanServer);
			}
		}

		return mBeanServer;
	}

	/**
	 * This method register a MBean with the Platform MBean server.
	 */
	public static <T> void registerMBean(T mbean, String name, Class<T> mbeanInterface)
			throws InstanceAlreadyExistsException, MBeanRegistrationException,
			NotCompliantMBeanException, MalformedObjectNameException, NullPointerException {

		MBeanServer server = getPlatformMBeanServer();

		if (server != null) {

			// An interface named exactly after the class plus "MBean" follows the standard MBean
			// naming rule and is registered as is; any other interface needs a StandardMBean
			// wrapper.
			Object mbeanToRegister = mbean;

			// see whether it is a MBean or MXBean.
			//
			if (!mbeanInterface.getName().equals(mbean.getClass().getName() + "MBean")) {

				// this probably is and @MXBean annotated MBean so wrap it in a StandardMBean.
				//
				if (mbean instanceof NotificationEmitter) {

					// Emitters are wrapped with the emitter variant so notifications still reach
					// remote listeners through the wrapper.
					mbeanToRegister = new StandardEmitterMBean(mbean, mbeanInterface,
							(NotificationEmitter) mbean);

				} else {

					mbeanToRegister = new StandardMBean(mbean, mbeanInterface);
				}
			}

			// MBeanServer registration
			//
			server.registerMBean(mbeanToRegister, new ObjectName(name));

		} else {

			// The local registry below is still updated even when no server was found.
			log.error("Unable to get platform MBean server to register MBean" + name);
		}

		// use the local registry too - to keep all listeners informed
		//
		MBeanLocalRegistry.getInstance().registerMBean(name, mbean);
	}

	/**
	 *
	 * @param name
	 * @throws InstanceNotFoundException
	 * @throws MBeanRegistrationException
	 * @throws MalformedObjectNameException
	 * @throws NullPointerException
	 */
	public static void unregisterMBean(String name) throws InstanceNotFoundException,
			MBeanRegistrationException, MalformedObjectNameException, NullPointerException {

		MBeanServer server = getPlatformMBeanServer();

		if (server != null) {
			// If this throws, the local registry is not updated and its listeners are not told the
			// MBean is lost.
			server.unregisterMBean(new ObjectName(name));
		} else {
			log.error("Unable to get platform MBean server to unregister MBean" + name);
		}

		// use the local registry too - to keep all listeners informed
		//
		MBeanLocalRegistry.getInstance().unregisterMBean(name);
	}

	/**
	 * @param name
	 * @return whether the MBean is registered
	 */
	public static boolean isRegistered(String name) throws MalformedObjectNameException,
			NullPointerException {

		MBeanServer server = getPlatformMBeanServer();
		// The name is parsed before the server check, so a malformed name throws even when no
		// server exists.
		ObjectName objname = new ObjectName(name);

		if (server != null) {

			return server.isRegistered(objname);

		} else {

			log.error("Unable to get platform MBean server to check if MBean is registered" + name);
			return false;
		}
	}

	/**
	 * Get the package name using reflection.
	 * @param aClass
	 * @return package name
	 * @deprecated better to use ClassUtils.getPackageName from Jakarta...
	 */
	@Deprecated
	public static String getPackageName(Class aClass) {
		return ClassUtils.getPackageName(aClass);
	}

	/**
	 *
	 * @param mbsc
	 * @param name
	 * @return The created MBean
	 */
	public static ObjectName createRemoteBean(MBeanServerConnection mbsc, String name) {

		ObjectName mbeanName = null;

		try {

			// The class name comes from an MBean already registered under this name, so the create
			// call is made for a name that already exists there.
			mbeanName = new ObjectName(name);

			// retrieve the classname from the remote server
			//
			MBeanInfo mbeanInfo = mbsc.getMBeanInfo(mbeanName);

			// create the bean
			//
			mbsc.createMBean(mbeanInfo.getClassName(), mbeanName);

			return mbeanName;

		} catch (InstanceAlreadyExistsException e) {

			log.error("Cannot create remote bean", e);

		} catch (MBeanRegistrationException e) {

			log.error("Cannot create remote bean", e);

		} catch (NotCompliantMBeanException e) {

			log.error("Cannot create remote bean", e);

		} catch (ReflectionException e) {

			log.error("Cannot create remote bean", e);

		} catch (MBeanException e) {

			log.error("Cannot create remote bean", e);

		} catch (IOException e) {

			log.error("Cannot create remote bean", e);

		} catch (InstanceNotFoundException e) {

			log.error("Cannot create remote bean", e);

		} catch (IntrospectionException e) {

			log.error("Cannot create remote bean", e);

		} catch (MalformedObjectNameException e) {

			log.error("Cannot create remote bean", e);

		} catch (NullPointerException e) {

			log.error("Cannot create remote bean", e);
		}

		// Every failure is logged and turned into a null result.
		return null;
	}

	public static Object getMBeanProxy(MBeanServerConnection mbsc, String name, Class clazz)
			throws ServiceException {

		try {

			ObjectName oname = new ObjectName(name);

			// handy way of getting a bean proxy.
			//
			return MBeanServerInvocationHandler.newProxyInstance(mbsc, oname, clazz, false);

		} catch (MalformedObjectNameException e) {

			// Wraps both failures in ServiceException so callers handle a single type.
			throw new ServiceException("cannot get proxy for " + name, e);

		} catch (UndeclaredThrowableException e) {

			throw new ServiceException("cannot get proxy for " + name, e);
		}
	}

	/**
	 * Once connected, we get connection notification within the JMXConnector.
	 * We also get the MBeanServerConnection from the JMXConnector.
	 * This is handy because the MBeanServerConnection supports the creation of proxies.
	 */
	@Deprecated
	public static Object getMBeanProxy(JMXServiceURL url, String mbeanName, Class clazz)
			throws ServiceException {

		JMXConnector jmxc = null;
		try {
			// create the connector
			//
			jmxc = JMXConnectorFactory.connect(url, null);

			// get the MBeanServerConnection from the JMXConnector.
			//
			MBeanServerConnection mbsc = jmxc.getMBeanServerConnection();

			// get the proxy
			//
			return getMBeanProxy(mbsc, mbeanName, clazz);

		} catch (IOException e) {

			// The connector is closed only on failure; on success it stays open for the returned
			// proxy's lifetime.
			if (jmxc != null) {
				try {
					jmxc.close();
				} catch (IOException e1) {
					// do nothing
				}
			}

			throw new ServiceException("cannot get proxy for " + mbeanName, e);
		}
	}

	/**
	 * Once connected, we get connection notification within the JMXConnector.
	 * We also get the MBeanServerConnection from the JMXConnector.
	 * This is handy because the MBeanServerConnection supports the creation of proxies.
	 */
	@Deprecated
	public static Object getMBeanProxy(JMXServiceURL url, NotificationListener listener,
			Object handback, String mbeanName, Class clazz) throws ServiceException {

		JMXConnector jmxc = null;
		try {
			// create the connector
			//

			jmxc = JMXConnectorFactory.connect(url, null);

			// set up listener to be notified when the jmx connection status changes
			//
			jmxc.addConnectionNotificationListener(listener, null, handback);

			// get the MBeanServerConnection from the JMXConnector.
			//
			MBeanServerConnection mbsc = jmxc.getMBeanServerConnection();

			// get the proxy
			//
			return getMBeanProxy(mbsc, mbeanName, clazz);

		} catch (IOException e) {

			if (jmxc != null) {
				try {
					jmxc.close();
				} catch (IOException e1) {
					// do nothing
				}
			}

			throw new ServiceException("cannot get proxy for " + mbeanName, e);
		}
	}

	public static void pokeMBean(Object mbean) throws Exception {

		if (mbean instanceof Pokable) {

			((Pokable) mbean).poke();

		} else {

			Class clazz = mbean.getClass();
			try {

				// Only a public no-argument method named poke is looked up; exceptions thrown
				// inside poke propagate wrapped in InvocationTargetException.
				Method pokeMethod = clazz.getMethod("poke");

				pokeMethod.invoke(mbean);

			} catch (NoSuchMethodException e) {
				// ignore
			} catch (IllegalArgumentException e) {
				// ignore
			} catch (IllegalAccessException e) {
				// ignore
			}
		}
	}

	/**
	 * JMX RMI protocol
	 */
	public static final String JMX_RMI_PROTOCOL = "service:jmx:rmi:///jndi/rmi://";

	/**
	 * Port separator
	 */
	public static final String JMX_PORT_SEPERATOR = ":";

	/**
	 * default URL path
	 */
	public static final String jMX_URL_PATH = "/jmxrmi";
}
