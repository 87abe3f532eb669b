/*
 * Extends AlarmRenderer so that each GSM server gets one CustomAlarmRendererEntry holding the
 * components to repaint. activateStatusUpdates registers a component under a server's entry,
 * creating and adding the entry on first use. The entry's handleDispatchAlarms records incoming
 * alarm statuses and repaints those components, and showAcksAndLatches repaints the components
 * registered under the local GSM server.
 */
package com.briberia.medit.plugins.system.gsm;

import com.briberia.adapter.gsmservice.util.KxDiscoveryUtil;
import com.briberia.icontrol.gsm.client.AlarmRenderer;
import com.briberia.icontrol.gsm.common.Alarm;
import com.briberia.icontrol.gsm.common.AlarmDescriptor;
import com.briberia.icontrol.gsm.common.GSMServer;

import java.net.URI;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JComponent;

import net.jini.core.lookup.ServiceItem;

import org.apache.log4j.Logger;

public class CustomAlarmRenderer extends AlarmRenderer {
	/**
	 * Logger for this class
	 */
	static Logger logger = Logger.getLogger(CustomAlarmRenderer.class);

	/**
	 * Toggle on/off a visual indication that an alarm is acknowledged or
	 * latched.
	 * 
	 * @param show
	 *        true for display
	 */
	@Override
	public void showAcksAndLatches(boolean show) {
		super.showAcksAndLatches(show);
		
		// get local gsm instance
		ServiceItem gsmServiceItem = KxDiscoveryUtil.getInstance()
				.getLocalGsmServiceItem();
		// Only components registered under the local GSM service are repainted; if discovery finds
		// no item, service or entry, the toggle repaints nothing here.
		if (gsmServiceItem != null) {
			GSMServer gsm = (GSMServer) gsmServiceItem.service;
			if (gsm != null) {
				AlarmRendererEntry entry = getAlarmRendererEntry(gsm);
				if (entry != null) {
					// Iterates over an array copy of the listener set rather than the set itself.
					for (Object component : entry.listeners.toArray()) {
						((JComponent) component).repaint();
					}
				}
			}
		}
	}
	
	@Override
	public void activateStatusUpdates(JComponent component, GSMServer gsm) {
		// An existing entry for this server is reused, so each server keeps a single listener set.
		AlarmRendererEntry entry = getAlarmRendererEntry(gsm);
		if (entry == null) {
			entry = new CustomAlarmRendererEntry(gsm);
			addAlarmRendererEntry(entry);
		}

		// Same lock as the copy in handleDispatchAlarms, so a component is never added while that
		// copy is being made.
		synchronized (entry.listeners) {
			entry.listeners.add(component);
		}

	}

	public class CustomAlarmRendererEntry extends AlarmRendererEntry {

		public CustomAlarmRendererEntry(GSMServer gsm) {
		         super(gsm);
		      }

      /** {@inheritDoc} */
      public synchronized void handleDispatchAlarms(Alarm[] alarms)
            throws RemoteException {
         // Copying under the lock and iterating the copy without it keeps repaints out of the lock
         // and lets components register during a dispatch.
         Set listenersCopy;
         synchronized (listeners) {
            listenersCopy = new HashSet(listeners);
         }

         for (Iterator iter = listenersCopy.iterator(); iter.hasNext();) {
            Object listener = iter.next();
            if (listener instanceof JComponent) {
               boolean debug = logger.isDebugEnabled();

               for (int i = 0; i < alarms.length; i++) {
                  if (debug) {
                     logger.debug("AlarmRendererEntry.dispatchAlarms - Tree listener alarm: " + alarms[i]);
                  }
                  // Alarms missing a descriptor or URI are logged and skipped without touching
                  // statuses.
                  if (alarms[i] == null || alarms[i].getDescriptor() == null || alarms[i].getDescriptor().getURI() == null) {
                        logger.warn("AlarmRendererEntry.dispatchAlarms - ignored " + alarms[i]);
                  } else {
                     URI key = alarms[i].getDescriptor().getURI();
                     AlarmDescriptor ad = alarms[i].getDescriptor();
                     // A state of -3 is neither stored nor repainted; the ack and latch check
                     // below only warns, and the alarm is still stored.
                     if (alarms[i].getState() != -3) {
                        if (alarms[i].getAcknowledgementState() == 0
                              || alarms[i].getLatchedState() == 0) {
                           logger.warn("AlarmRendererEntry.dispatchAlarms - incorrect ack or latch");
                        }
                        if (logger.isDebugEnabled()) {
                           logger.debug("AlarmRendererEntry.dispatchAlarms - updating "
                                 + key);
                        }
                        statuses.put(ad, alarms[i]);
                        // A component is repainted once for each alarm in the batch whose previous
                        // state is not -3, so one dispatch can repaint it several times.
                        if (alarms[i].getPreviousState() != -3) {
                           ((JComponent) listener).repaint();
                        }
                     }
                  }
               }
            }
         }
      }

   }
}
