/*
 * Locates and holds the application's one remote service proxy, found by a Jini lookup on a host
 * that the caller or the user supplies, or handed in already built. initLookupLocator keeps
 * prompting for a host until a ProxyLocator finds a proxy, while findNewProxy switches hosts only
 * when the new lookup succeeds. initProvidedProxy installs a given proxy and sets a flag so the
 * next initLookupLocator call skips the search. Once a proxy is in place, initProxy registers it
 * as the remote DAO and runs the remote-connect persister action. The inner locator runs the
 * lookup on a background thread and blocks on a shared lock until the listener reports a service
 * or the timeout ends; later remove and add events drive disconnect and reconnect handling.
 */
package com.briberia.medit.persistence;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.icontrol.service.MTGenericAccess;
import com.briberia.icontrol.tools.MTLookupLocatorExt;
import com.briberia.icontrol.tools.MTNotifyInterfaceExt;
import com.briberia.medit.MEdit;
import com.briberia.medit.persistence.config.WorkspaceConfig;
import com.briberia.medit.plugins.calibration.CalibrationProxy;
import com.briberia.monako.dao.impl.remote.RemoteDAOInterface;
import com.briberia.monako.dao.impl.remote.RemoteDAOManager;
import com.briberia.stbprobe.stbbacupfile.StbBackupManagerInterface;
import com.briberia.stbprobe.stbconfigfile.StbConfigFileManagerInterface;

import java.awt.Frame;
import java.net.ConnectException;
import java.net.InetAddress;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;
import net.jini.core.lookup.ServiceTemplate;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Responsible for locating the Proxy. To use the proxy use the {@link #getProxy()} method.
 */
public class ProxyManager {

  private static Logger log = Logger.getLogger(ProxyManager.class);
  private static ProxyManager manager = new ProxyManager();
  /**
   * Milliseconds, as passed to Object.wait, so each findProxy attempt waits at most 60 seconds.
   */
  private final int LOOKUP_TIMEOUT = 60000; 
  /**
   * Set by initProvidedProxy and cleared by the next initLookupLocator, which then uses the
   * provided locator instead of searching.
   */
  private boolean providedProxy = false;

  /**
   * The current proxy locator
   */
  private ProxyLocator locator;

  private ProxyManager() {
  }
  
  public static ProxyManager getInstance() {
    return manager;
  }
  
  public void initLookupLocator(Frame parent, String defaultIp) {
    String title = JGraphEditorResources.getString("remoteConnect.title");
    String hostname = StringUtils.trimToNull(defaultIp);
    // An earlier lookup is stopped before the locator is replaced; a provided locator is kept
    // because it is about to be used.
    if (locator != null && !providedProxy)
      locator.stop();
    
    if (providedProxy) {
      providedProxy = false;
    } else {
      locator = new ProxyLocator();
      while (locator.getProxy() == null) {
        if (hostname == null) {
          IPDialog dlg = new IPDialog (
                  parent, 
                  WorkspaceConfig.getLastSystemIP(), false);
          dlg.showDialog();
          hostname = StringUtils.trimToNull(dlg.getIP());
          // A cancelled or blank entry exits the application.
          if (hostname == null) {
            log.info("User cancelled, quitting");
            MEdit.exit();
          }
        }
        // "offline" in any case skips the lookup, turns off the forced remote proxy property and
        // returns before initProxy.
        if (hostname != null && hostname.equalsIgnoreCase("offline")) {
          log.warn("--------------------------------------");
          log.warn("-- Starting in OFFLINE MODE");
          log.warn("-- This mode is not supported");
          log.warn("-- This is for DEBUG purposes only");
          log.warn("--------------------------------------");
          System.setProperty("com.briberia.medit.forceRemoteProxy", String.valueOf(false));
          PersisterManager.showStartupGUI(parent);
          return;
        }
        if (!locator.findProxy(hostname)) {
          JOptionPane.showMessageDialog(parent, "Timeout while trying to connect to " + hostname, "Timeout", JOptionPane.ERROR_MESSAGE);
          hostname = null;
        }
      }
    }

    initProxy(locator);
  }
  
  /**
   * If no proxy found than returns false and the current connection stays alive.
   * Otherwise the old locator is stopped and the new proxy is initialized.
   */
  public boolean findNewProxy(String hostname) {
    ProxyLocator newLocator = new ProxyLocator();
    if (newLocator.findProxy(hostname)) {
      // Requires an existing locator, so this is meant to be called after initLookupLocator or
      // initProvidedProxy.
      locator.stop();
      locator = newLocator;
      
      initProxy(locator);

      return true;
    } else {
      // The failed locator's lookup is reset so that it stops listening, and the old connection
      // stays in use.
      newLocator.stop();
    }
    return false;
  }
  
  private Class[] proxyClasses;
  
  /**
   * Built lazily and shared between validating provided proxies and the lookup template, so a
   * service must implement all five types.
   */
  private Class[] getProxyClasses() {
    if (proxyClasses == null) {
      Class[] supportedClasses = new Class[5];
      supportedClasses[0] = MTGenericAccess.class;
      supportedClasses[1] = CalibrationProxy.class;
      supportedClasses[2] = RemoteDAOInterface.class;
      supportedClasses[3] = StbConfigFileManagerInterface.class;
      supportedClasses[4] = StbBackupManagerInterface.class;
      proxyClasses = supportedClasses;
    }
    return proxyClasses;
  }
  
  /**
   * Initializes the locator with the given proxy
   * 
   * @param proxy
   */
  public void initProvidedProxy(Object proxy) {
    for (Class suportedInterface : getProxyClasses()) {

      // The proxy must implement every listed type; the first missing one is named in the
      // exception.
      if( !suportedInterface.isInstance(proxy)){
        throw new IllegalArgumentException("Proxy must implement the " +
            suportedInterface.getName());
      }
    }
    String ip;
    try {
      // The cast holds because the loop already checked CalibrationProxy; the server name is
      // resolved to its numeric address, and any failure leaves the current locator unchanged.
      ip=((CalibrationProxy)proxy).getServerIP();
      InetAddress address = InetAddress.getByName(ip);
      ip = address.getHostAddress();
    } catch (Exception e) {
      throw new IllegalArgumentException("Could not retrieve ip address from proxy");      
    }
    // This constructor also starts a lookup unless running as a service panel, so later remove and
    // add events still reach the listener.
    locator = new ProxyLocator(proxy, ip);
    providedProxy = true;
  }

  /**
   * Initialize the proxy services from what the locator has found.
   */
  private void initProxy(ProxyLocator locator) {
    // Only proxies implementing RemoteDAOInterface are registered; the address passed on is the
    // locator's hostname.
    setDAOProxy(locator.getProxy());
    PersisterAction action = new PersisterAction("remoteProxyConnect", null);
    action.remoteConnect(locator.getIp());
  }
  
  private void setDAOProxy(Object proxy) {
    if (proxy instanceof RemoteDAOInterface) {
      RemoteDAOManager.setRemoteDao((RemoteDAOInterface)proxy);
    }
  }

  /**
   * Returns the current proxy. If no proxy was found return <code>null</code>.
   * 
   * @return a proxy to use
   */
  public Object getProxy() {
    if (locator != null) {
      return locator.getProxy();
    }
    return null;
  }
  
  /**
   * Finds the proxy through a lookup locator. To stop the lookup {@link #stop()} must be called.
   */
  private class ProxyLocator {

    private MTLookupLocatorExt lookupLocator;

    private Object proxy = null;
    private String hostname;
    private String ip = null;
    private boolean lost = false;
    /**
     * Guards the handoff of proxy and ip between the listener thread and the thread waiting in
     * findProxy.
     */
    private final Object lock = new Object();
    
    /**
     * Matches services of any ID and attributes that implement all supported types.
     */
    private final ServiceTemplate st = new ServiceTemplate(null, getProxyClasses(), null);
    private final MTNotifyInterfaceExt lookupListener = new MTNotifyInterfaceExt() {

        public void serviceAdded(ServiceItem arg0, String arg1) {
          // Accepts the first service, or a replacement after a loss; further additions while a
          // proxy is held are ignored.
          if ((proxy == null) || lost) {
            synchronized (lock) {
              proxy = arg0.service;
              ip = arg1;
              lock.notifyAll();
  
              // After a loss, the re-found service is initialized again and the simulated
              // disconnect is undone.
              if( lost ) {
                lost = false;
                initProxy(ProxyLocator.this);
                PersisterManager.getInstance().restoreFalseDisconnect();
              }
            }
          }
        }

        public void serviceChanged(ServiceItem arg0, String arg1) {
          log.warn("Proxy changed");
        }

        public void serviceRemoved(ServiceID arg0, String arg1) {
          log.warn("Proxy lost");
          // The old proxy is kept until the next serviceAdded replaces it.
          lost = true;
          if (!MEdit.runningAsServicePanel) {
            PersisterManager.getInstance().simulateFalseDisconnect();
          }
        }
      };

    public ProxyLocator() {
    }
    
    public ProxyLocator(Object aProxy, String proxyIp) {
      proxy = aProxy;
      hostname = proxyIp;
      ip = proxyIp;
      if (!MEdit.runningAsServicePanel){
        startMTLookupLocatorExt();
      }
    }

    /**
     * Starts a lookup on the given host and waits until a proxy is found or the lookup times out.
     */
    public boolean findProxy(String hostname) {
      synchronized (lock) {
        // Any previous lookup is reset before a lookup starts on the new host.
        if (lookupLocator != null) {
          lookupLocator.resetLocator();
          lookupLocator = null;
        }
        this.hostname = hostname;
        startMTLookupLocatorExt();
        try {
          // Wakes when serviceAdded notifies or after the timeout; an interrupt ends the wait
          // early, and the result depends only on whether proxy was set.
          lock.wait(LOOKUP_TIMEOUT);
        } catch (InterruptedException e) {
        }
        if (proxy == null) {
          log.warn("Could not find proxy on " + hostname);
          // May still be null if the background thread has not yet created the locator.
          if (lookupLocator != null) {
            lookupLocator.resetLocator();
            lookupLocator = null;
          }
          return false;
        } else
          return true;
      }
    }

    public void stop() {
      if (lookupLocator != null) {
        lookupLocator.resetLocator();
        lookupLocator = null;
      }
    }
    
    private void startMTLookupLocatorExt() {
      log.debug("ProxyManager.ProxyLocator.startMTLookupLocatorExt - ");
      Thread t = new Thread() {
        public void run() {
          // The lookup thread uses this class's loader as its context loader; connection errors
          // are swallowed, leaving lookupLocator null so findProxy simply times out.
          Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
          try {
            lookupLocator = new MTLookupLocatorExt(st, lookupListener,hostname);
          } catch (ConnectException e) {
          } catch (RemoteException e) {
          }
        }
      };
      t.start();
    }

    public Object getProxy() {
      return proxy;
    }

    public String getIp() {
      // For provided proxies this is the resolved numeric address; otherwise it is the host as
      // entered.
      return hostname;
    }
  }
}
