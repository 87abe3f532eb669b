/*
 * Base for routers that holds a listener list and sends change events to it synchronously, in
 * registration order, with the router, an action string and two payloads. A listener is added at
 * most once, using its equals.
 */
package com.briberia.medit.plugins.system.model;

import java.util.ArrayList;
import java.util.List;

public class ICRouter {

	// ROUTER CHANGE NOTIFICATION

	static public interface ICRouterListener {
		void routerChanged(ICRouter ICRouter, String action, Object o1, Object o2); 
	}
	
	
	private final List<ICRouterListener> listeners = new ArrayList<ICRouterListener>();
	
	public void addICRouterListener(ICRouterListener listener) {
		if(!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeICRouterListener(ICRouterListener listener) {
		listeners.remove(listener);
	}
	
	public void notifyRouterChanged(String action, Object o1, Object o2) {
		for (ICRouterListener listener : listeners) {
			listener.routerChanged(this, action, o1, o2);
		}
	}
	
	public void notifyRouterChanged() {
		// The default event carries the router itself as the second payload.
		notifyRouterChanged("MAIN_FRAME_ROUTER_CHANGED", null, this);
	}
	
	
}
