package com.briberia.adapters.agent.snmp.oidmapper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The OID mappings of one frame model, by OID.
 */
public class OidMapperRegistry {

	/**
	 * Insertion order is kept, so the copies handed out list OIDs in the order they were
	 * registered.
	 */
	private final Map<String, OidToMonakoMapping> mappings = new LinkedHashMap<String, OidToMonakoMapping>();

	/**
	 * Registering an OID again replaces its mapping and keeps the OID's first position.
	 */
	public synchronized void register(String oid, OidToMonakoMapping mapping) {
		mappings.put(oid, mapping);
	}

	/** The mappings as entries OID (String) to {@link OidToMonakoMapping}; a copy. */
	public synchronized Set getAllOidMappings() {
		// The copy lets callers iterate without holding the lock, and later register or reset
		// calls do not change it.
		return new LinkedHashMap<String, OidToMonakoMapping>(mappings).entrySet();
	}

	/** Forgets all mappings. */
	public synchronized void resetRegistry() {
		mappings.clear();
	}
}
