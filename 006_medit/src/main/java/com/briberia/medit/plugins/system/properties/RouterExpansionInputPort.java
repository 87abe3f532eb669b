/*
 * Wraps a router configurator equipment as the value RouterCardConfig.getConnectedToLaneOutput
 * returns and setConnectedToLaneOutput accepts.
 */
package com.briberia.medit.plugins.system.properties;

import com.briberia.adapters.agent.routercard.equipment.KXORouterConfiguratorEquipment;

/**
 * A router expansion input port.
 *
 */
public class RouterExpansionInputPort {
	
	private KXORouterConfiguratorEquipment router;
	
	/**
	 * Constructor
	 * @param router
	 */
	public RouterExpansionInputPort(KXORouterConfiguratorEquipment router) {
		this.router = router;
	}
	
	/**
	 * Gets the router
	 * @return router
	 */
	public KXORouterConfiguratorEquipment getRouter() {
		return router;
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object other) {
		if (other == null){
			return false;
		}
		if (!(other instanceof RouterExpansionInputPort)){
			return false;
		}
		// Two ports are equal when their wrapped routers are equal by equals.
		return router.equals(((RouterExpansionInputPort)other).router);
	}
}
