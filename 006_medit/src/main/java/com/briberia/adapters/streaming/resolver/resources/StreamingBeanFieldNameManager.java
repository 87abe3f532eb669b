package com.briberia.adapters.streaming.resolver.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the display names of the fields of the streaming beans, from the bundle
 * com/briberia/adapters/streaming/resolver/resources/StreamingBeanFieldNames.properties. A key
 * the bundle lacks is shown as it is.
 */
public final class StreamingBeanFieldNameManager {

    private static final String BUNDLE = "com.briberia.adapters.streaming.resolver.resources.StreamingBeanFieldNames";

    private static final StreamingBeanFieldNameManager INSTANCE = new StreamingBeanFieldNameManager();

    /**
     * Loaded once with the singleton. If the bundle cannot be found, getBundle throws and the
     * class fails to initialise.
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE);

    private StreamingBeanFieldNameManager() {
    }

    public static StreamingBeanFieldNameManager getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key falls back to itself, so an unnamed field still shows its key.
            return key;
        }
    }
}
