package com.briberia.adapters.gateway;

/**
 * Builds and recognises the URIs of the values the frame's gateway publishes:
 * <code>&lt;base&gt;&lt;id&gt;#&lt;type&gt;</code>, for example <code>agent.gateway://local/tally1#state</code>.
 */
public final class GatewayURIGenerator {

    /** type of a text value */
    public static final String DYNAMIC_TEXT = "text";

    /** type of a state (alarm) value */
    public static final String STATUS = "state";

    private static final GatewayURIGenerator INSTANCE = new GatewayURIGenerator();

    private GatewayURIGenerator() {
    }

    public static GatewayURIGenerator getInstance() {
        return INSTANCE;
    }

    public String getURI(String base, String id, String type) {
        return base + id + "#" + type;
    }

    public boolean isGatewayURI(String uri) {
        return uri != null && uri.startsWith("agent.gateway://");
    }
}
