package com.briberia.medit.plugins.system.explorer.wrappers;

import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.model.ICPhysicalRouter;

import java.util.List;

/**
 * Tree node wrapper for a physical router; deleting it removes the router from the system file's
 * router manager.
 */
public class ICPhysicalRouterWrapper extends AbstractSystemElementWrapper {
    private final ICPhysicalRouter router;

    /**
     * Constructs a new wrapper
     */
    public ICPhysicalRouterWrapper(ICPhysicalRouter physicalRouter) {
        super();
        this.router = physicalRouter;
    }
    
    /**
     * Gets the ICPhysicalRouter for this wrapper.
     */
    public ICPhysicalRouter getICPhysicalRouter() {
        return router;
    }

    /**
     * Add the types of the physical routers to the specified list.
     */
    @Override
    public void addTypes(List<String> types) {
        super.addTypes(types);
        types.add("ICPhysicalRouter");
    }

	@Override
	public void delete() {
		SystemFile.getInstance().getICRouterManager().removePhysicalRouter(getICPhysicalRouter());
	}

}
