package com.briberia.commons.management;

import java.io.IOException;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryManagerMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogManager;

import javax.management.InstanceAlreadyExistsException;
import javax.management.JMException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utilitary class to create JMX Mbean servers containing the default JVM mbeans
 * plus custom mbeans
 */
public class JMXServerUtils {
	
	private static final Log log = LogFactory.getLog(JMXServerUtils.class);
	
	/**
	 * Ports of connectors started by addJMXConnector, as strings; entries are only ever added.
	 */
	private static final List<String> serverPorts = new ArrayList<String>();
	
	/**
	 * create a new JMX Server
	 * @param port the port on which the JMX Server will listen to requests
	 * @throws IOException
	 * @throws JMException
	 */
	public static void createMBeanServer(final int port) throws IOException, JMException {
		// A new MBean server, separate from the platform one, so the JVM beans must be registered
		// into it explicitly.
		MBeanServer server = MBeanServerFactory.createMBeanServer();
		JMXServerUtils.registerPlatformMBeans(server);
		JMXServerUtils.addJMXConnector(server, port);		
	}

	/**
	 * Register default jvm mbeans
	 * @param server the mbean server to add the mbeans to
	 * @throws JMException
	 */
	public static void registerPlatformMBeans(final MBeanServer server)
			throws JMException {
		// Nothing is registered unless VMVersionComparator reports at least 1.5. Failures before
		// the memory beans propagate as JMException.
		if (VMVersionComparator.getInstance().compare("1.5") >= 0) {

			register(server, ManagementFactory.getRuntimeMXBean(),
					"java.lang:type=Runtime");
			register(server, ManagementFactory.getOperatingSystemMXBean(),
					"java.lang:type=OperatingSystem");
			register(server, ManagementFactory.getThreadMXBean(),
					"java.lang:type=Threading");
			register(server, ManagementFactory.getMemoryMXBean(),
					"java.lang:type=Memory");
			
			// Boolean.getBoolean is true only when the property equals "true", ignoring case.
			if (!Boolean.getBoolean("com.briberia.commons.management.usejprofiler")){
			
	            register(server, ManagementFactory.getCompilationMXBean(),
	                    "java.lang:type=Compilation");
			}
			
			register(server, ManagementFactory.getClassLoadingMXBean(),
					"java.lang:type=ClassLoading");
			register(server, LogManager.getLoggingMXBean(),
					"java.util.logging:type=Logging");
			
			// failures while registering the memory beans are only logged
			try{
			    // GC beans are also memory managers, so they get GarbageCollector names. A bean
			    // name not valid in an ObjectName throws here, and the remaining memory beans are
			    // skipped.
			    List<MemoryManagerMXBean> memoryManagerMXBeans = ManagementFactory
                    .getMemoryManagerMXBeans();
			    for (int x = 0; x < memoryManagerMXBeans.size(); x++) {
			        MemoryManagerMXBean bean = (MemoryManagerMXBean) memoryManagerMXBeans.get(x);

			        JMXServerUtils.register(server, bean, JMXServerUtils.getMBeanObjectName(bean));
			    }

			    List<MemoryPoolMXBean> memoryPoolMXBeans = ManagementFactory.getMemoryPoolMXBeans();
			    for (int x = 0;
			         x < memoryPoolMXBeans.size();
			         x++)
			    {
			        MemoryPoolMXBean bean = (MemoryPoolMXBean) memoryPoolMXBeans.get(x);

			        JMXServerUtils.register(server, bean, JMXServerUtils.getMBeanObjectName(bean));
			    }
			}catch(Throwable th){
			    log.warn("cannot register platform memory beans", th);
			}

		} else {
			log.warn("Using a 1.4 JVM. 1.5 MBeans have not been registered.");
		}
	}

	private static void register(final MBeanServer server, final Object bean,
	        final String beanName) throws InstanceAlreadyExistsException,
	        MBeanRegistrationException, NotCompliantMBeanException, MalformedObjectNameException, NullPointerException {

	    // getCompilationMXBean returns null on a VM without a JIT compiler; such beans are skipped
	    // with a warning.
	    if (bean == null) {
	        log.warn("could not register (get) " + beanName);
	    } else {
	        server.registerMBean(bean, new ObjectName(beanName));
	    }

	}
	
	/**
	 * add a JMX Connector to the JMX Server
	 * @param server the MBeanServer the connector will serv as an Adapter too
	 * @param port the port the connector will listen to requests
	 * @throws IOException
	 */
	public static void addJMXConnector(final MBeanServer server, final int port) throws IOException{
		
		// Starts an RMI registry in this JVM. It throws if the port is already taken, for example
		// on a second call with the same port.
		LocateRegistry.createRegistry(port);

	    JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi");
	    JMXConnectorServer con = JMXConnectorServerFactory.newJMXConnectorServer(url, null, server);
	    con.start();
		// Recorded only after the connector has started.
		JMXServerUtils.serverPorts.add(String.valueOf(port));
	}

	/**
	 * @return the list of ports actually used by active JMX Connectors
	 */
	public static List<String> getJMXActivePorts(){
		// Returns the internal list itself, so later additions show through and callers can change
		// it.
		return JMXServerUtils.serverPorts;
	}
		
    private static String getMBeanObjectName(MemoryPoolMXBean pool)
    {
        return "java.lang:type=MemoryPool,name=" + pool.getName();
    }

    private static String getMBeanObjectName(MemoryManagerMXBean mgr)
    {
        if (mgr instanceof GarbageCollectorMXBean)
    	    return JMXServerUtils.getMBeanObjectName((GarbageCollectorMXBean) mgr);
    	else
    	    return "java.lang:type=MemoryManager,name=" + mgr.getName();
    }

    private static String getMBeanObjectName(GarbageCollectorMXBean gc)
    {
        return "java.lang:type=GarbageCollector,name=" + gc.getName();
    }
}
