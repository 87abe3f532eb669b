/*
 * Process-wide singleton holding two lookups keyed by property name: a handler string, and a list
 * of property names that the property applies to. Registering a name again replaces its earlier
 * entry, and lookups for unregistered names return null.
 */
package com.briberia.medit.plugins.l2f;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MEditGroupApplyToHandlerRegistry {

	final private static MEditGroupApplyToHandlerRegistry registry = 
		new MEditGroupApplyToHandlerRegistry();
	
	final private Map<String, String> handlerRegistry = new HashMap<String, String>();
	
	final private Map<String, List<String>> appliedToRegistry = new HashMap<String, List<String>>();
	
	private MEditGroupApplyToHandlerRegistry() {}
	
	public static MEditGroupApplyToHandlerRegistry getInstance() {
		return registry;
	}
	
	public void registerHandler(String propertyName, String handler) {
		handlerRegistry.put(propertyName, handler);
	}
	
	public String getHandler(String propertyName) {
		return handlerRegistry.get(propertyName);
	}
	
	public void registerAppliedToProperties(String propertyName, List<String> properties) {
		// The list reference is stored as given, so later changes made by the caller show through
		// getAppliedToProperties.
		appliedToRegistry.put(propertyName, properties);
	}
	
	public List<String> getAppliedToProperties(String propertyName) {
		return appliedToRegistry.get(propertyName);
	}
}
