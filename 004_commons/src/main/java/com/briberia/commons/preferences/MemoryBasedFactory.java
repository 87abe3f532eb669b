package com.briberia.commons.preferences;

import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

/**
 * This is an in-memory implementation of the Preferences API
 * It won't persist between VM instantiations.
 *
 */
public class MemoryBasedFactory implements PreferencesFactory 
{
	/**
	 * Both roots are static, so all factory instances share the same two in-memory trees for the
	 * life of the class.
	 */
	private static final Preferences systemPreferences = new MemoryBasedPreferences(null, "", false);
	private static final Preferences userPreferences = new MemoryBasedPreferences(null, "", true);

	/** @return the system tree. */
	public Preferences systemRoot() {
		return systemPreferences;
	}

	/** @return a User tree. */
	public Preferences userRoot() {
		return userPreferences;
	}
}
