/*
 * Holds one process-wide FederationPersister in a static field, which must be set once through
 * setFederationPersister before getFederationPersister is called.
 */
package com.briberia.medit.persistence;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FederationPersisterManager {

	private static final Log log = LogFactory
			.getLog(FederationPersisterManager.class);

	private static FederationPersister persister = null;

	private FederationPersisterManager() {
		// private constructor
	}

	/**
	 * Throws a RuntimeException instead of returning null when no persister has been set.
	 */
	public static FederationPersister getFederationPersister() {
		if (persister == null) {
			throw new RuntimeException("FederationPersisterManager not initialized");
		}
		return persister;
	}

	/**
	 * Setting the same instance again only logs a warning, and a different instance after the
	 * first throws, so the first persister stays for good. Passing null while unset matches the
	 * null field, so it only warns and leaves the persister unset.
	 */
	public static void setFederationPersister(FederationPersister newPersister) {

		if (persister == newPersister) {
			log
					.warn("Trying to initialise the FederationPersisterManager twice with the same instance... check your code");
		} else if (persister == null) {
			persister = newPersister;
		} else {
			throw new RuntimeException(
					"Trying to initialise the FederationPersisterManager twice");
		}
	}
}
