package com.briberia.medit.plugins.system.explorer.wrappers;

import java.util.List;

/**
 * Tree node wrapper for a logical router with its own type name.
 */
public class ICLogicalRouterWrapper extends AbstractSystemElementWrapper {
    /**
     * Constructs a new wrapper
     */
    public ICLogicalRouterWrapper() {
        super();
    }

    /**
     * Add the types of the logical routers to the specified list.
     */
    @Override
    public void addTypes(List<String> types) {
        super.addTypes(types);
        types.add("ICLogicalRouter");
    }

}
