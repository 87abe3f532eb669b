/*
 * Holds MBeans until JMX is activated, then registers them with the platform MBean server. Until
 * activateMBeans runs, registerMBean only queues the name and object in mbeanList. activateMBeans
 * creates a server on port 8095 if none is found, registers each queued bean whose name is not yet
 * registered, and sets serverStarted; after that, registerMBean registers directly. Registration
 * failures are logged as warnings and do not stop the remaining beans.
 */
package com.briberia.medit.jmx;

import com.briberia.commons.management.JMXServerUtils;
import com.briberia.commons.management.MBeanUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

public class Server {
   private static final int JMX_PORT = 8095;
   private static Logger logger = Logger.getLogger(Server.class);
   private static Server server = null;
   private List<MBeanData> mbeanList = new ArrayList<MBeanData>();
   /**
    * Switches registerMBean from queueing to direct registration; it is set only at the end of
    * activateMBeans.
    */
   private boolean serverStarted = false;

   public static Server getInstance() {
      if (server == null) {
         server = new Server();         
      }
      return server;
   }

   private Server() {
   }

   public synchronized void registerMBean(Object mbean, ObjectName name) {
      if (!serverStarted) {
         mbeanList.add(new MBeanData(mbean, name));
      } else {
         MBeanServer mBeanServer = MBeanUtils.getPlatformMBeanServer();
         try {
            mBeanServer.registerMBean(mbean, name);
         } catch (Exception e) {
            logger.warn("unable to register following MBean" + name + " - " + e.getMessage());
         }
      }
   }

   public synchronized void activateMBeans() {
      MBeanServer mBeanServer = MBeanUtils.getPlatformMBeanServer();
      if (mBeanServer == null) {
         try {
            logger.warn("Starting JMX server on port " + JMX_PORT);
            JMXServerUtils.createMBeanServer(JMX_PORT);
         } catch (IOException e) {
            logger.error("unablet to create MBean server.", e);
         } catch (JMException e) {
            logger.error("unablet to create MBean server.", e);
         }
         mBeanServer = MBeanUtils.getPlatformMBeanServer();
      }

      // The queue is never cleared, so a later call walks it again; the isRegistered check keeps
      // names that are already registered from being registered twice.
      for (int i = 0; i < mbeanList.size(); i++) {
         MBeanData mbeanData = (MBeanData) mbeanList.get(i);
         try {
            if (!mBeanServer.isRegistered(mbeanData.name)) {
               mBeanServer.registerMBean(mbeanData.object, mbeanData.name);
            }
         } catch (Exception e) {
            logger.warn("unable to register following MBean" + mbeanData.name + " - " + e.getMessage());
         }
      }

      serverStarted = true;
   }

   private class MBeanData {
      Object object;
      ObjectName name;

      public MBeanData(Object object, ObjectName name) {
         this.object = object;
         this.name = name;
      }
   }
}
