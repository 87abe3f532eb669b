/*
 * Wraps a router configurator equipment as the value RouterCardConfig.getConnectedToLaneInput
 * returns and setConnectedToLaneInput accepts.
 */
package com.briberia.medit.plugins.system.properties;

import com.briberia.adapters.agent.routercard.equipment.KXORouterConfiguratorEquipment;

/**
 * A router expansion output port.
 *
 */
public class RouterExpansionOutputPort {
	
	private KXORouterConfiguratorEquipment router;
	
	/**
	 * Constructor
	 * @param router
	 */
	public RouterExpansionOutputPort(KXORouterConfiguratorEquipment router) {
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
		if (!(other instanceof RouterExpansionOutputPort)){
			return false;
		}
		// Two ports are equal when their wrapped routers are equal by equals.
		return router.equals(((RouterExpansionOutputPort)other).router);
	}
}
