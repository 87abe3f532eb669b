package com.briberia.icontrol.routers.common;

/**
 * Marker of the router client module: its class loader is the one that holds the module's
 * resources (the RouterClient and RouterClientSounds bundles beside this class).
 */
public final class LogicalRouter {

    /**
     * The private constructor means no instance can be made outside this class.
     */
    private LogicalRouter() {
    }
}
