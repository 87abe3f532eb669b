package com.briberia.common.util;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * User preferences by node path (relative to the user root).
 */
public class PreferencesFacade {

    private static final PreferencesFacade INSTANCE = new PreferencesFacade();

    private PreferencesFacade() {
    }

    public static PreferencesFacade getInstance() {
        return INSTANCE;
    }

    /** The keys of the node; none when it can't be read. */
    public String[] keys(String path) {
        try {
            // node() creates a missing node, so an unknown path gives no keys rather than an
            // error.
            return node(path).keys();
        } catch (BackingStoreException ex) {
            return new String[0];
        }
    }

    public boolean getBoolean(String path, String key, boolean def) {
        return node(path).getBoolean(key, def);
    }

    public void putBoolean(String path, String key, boolean value) {
        // A put on a path that doesn't exist yet creates that node.
        node(path).putBoolean(key, value);
    }

    private static Preferences node(String path) {
        // Absolute paths resolve from the user root too.
        return Preferences.userRoot().node(path);
    }
}
