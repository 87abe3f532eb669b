/*
 * Keeps each node's key/value pairs in a HashMap, so values last only as long as the node objects
 * in this VM. AbstractPreferences drives the Spi methods: childSpi builds a new node that inherits
 * the user or system flag, childrenNamesSpi reports none, and flushSpi and syncSpi do nothing
 * because there is no store behind the map.
 */
package com.briberia.commons.preferences;

import java.util.HashMap;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is an in-memory implementation of the Preferences API
 * It won't persist between VM instantiations.
 *
 */
public class MemoryBasedPreferences extends AbstractPreferences 
{
	private static final Log log = LogFactory.getLog(MemoryBasedPreferences.class);
	private final boolean isUser;
	private HashMap entries = new HashMap();

	public MemoryBasedPreferences(MemoryBasedPreferences parent, String name, boolean isUser) 
	{
		super(parent, name);
		this.isUser = isUser;
		log.debug("starting");
		// Setting newNode tells AbstractPreferences that this node did not exist before, so it
		// fires node-added events to listeners.
		newNode = true;
	}

	public boolean isUserNode() {
		log.debug("isUserMode");
		return isUser;
	}

	protected String[] childrenNamesSpi() throws BackingStoreException {
		log.debug("child");
		return new String[0];
	}

	protected AbstractPreferences childSpi(String childName) {
		log.debug("child 1");
		return new MemoryBasedPreferences(this, childName, isUser);
	}

	protected String[] keysSpi() throws BackingStoreException {
		String[] keys = (String[]) entries.keySet().toArray(new String[entries.size()]);
		log.debug("get  count " + keys.length);
		return keys;
	}

	protected String getSpi(String key) {
		log.debug("getSpi " + key + "  " + (String) entries.get(key));
		return (String) entries.get(key);
	}

	protected void putSpi(String key, String value) {
		log.debug("putSpi " + key + "  " + value);
		entries.put(key, value);
	}

	protected void removeSpi(String key) {
		log.debug("removeSpi " + key);
		entries.remove(key);
	}

	protected void flushSpi() {}

	protected void syncSpi() {}

	protected void removeNodeSpi() {
		// Drops the map once the base class has marked this node removed.
		entries = null;
	}

}
