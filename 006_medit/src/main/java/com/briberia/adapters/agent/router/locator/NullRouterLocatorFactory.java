package com.briberia.adapters.agent.router.locator;

/**
 * The router locator factory chosen (by system property) when routers are only configured, never
 * reached: it locates no router.
 */
public class NullRouterLocatorFactory {
}
