package com.briberia.adapters.channelprovider.router;

import java.util.List;

/**
 * Base of a source of channels taken from logical routers.
 */
public abstract class AbstractRouterChannelProvider {

    /**
     * Routers are looked up by name. Levels come back as Integer ids, not the String ids channel
     * managers create.
     */
    public abstract List<Integer> getLevelIds(String routerName);

    public abstract int getSourceCount(String routerName);
}
