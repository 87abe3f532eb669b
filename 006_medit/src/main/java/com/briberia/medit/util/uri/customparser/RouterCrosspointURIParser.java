/*
 * Rewrites router crosspoint URI parameters in place. The router name is resolved through the
 * router manager, destination and source are shifted to one-based, the level number is replaced by
 * its level name, and the type code "CP" becomes a label. A missing router or level, or any other
 * type, throws InvalidURIException, and non-numeric indexes throw NumberFormatException from
 * parseInt.
 */
package com.briberia.medit.util.uri.customparser;

import com.briberia.icontrol.routers.configurator.LogicalLevelData;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;

import java.util.List;

public class RouterCrosspointURIParser implements CustomURIParser {

	public List<String> updateParams(List<String> params, String uri) throws InvalidURIException {
		
		// URL-encoded spaces are restored before the lookup.
		String ICLogicalRouterName = params.get(0).replace("%20", " ");
		ICLogicalRouter router = SystemFile.getInstance().getICRouterManager().getLogicalRouter(ICLogicalRouterName);
		if(router == null){
			throw new InvalidURIException();
		}
		params.set(0, router.getName());
		
		int dest = Integer.parseInt(params.get(1))+1;
		params.set(1, dest+""); // destination
		
		int src = Integer.parseInt(params.get(2))+1;
		params.set(2, src+""); // source
		
		int level = Integer.parseInt(params.get(3));
		LogicalLevelData ld = router.getLevel(level);
		if(ld== null){
			throw new InvalidURIException();
		}
		params.set(3, ld.getLevelName()); // level
		
		String type = params.get(4);
		if(type.equals("CP")){
			params.set(4, "crosspoint status "); // type				
		}else{
			throw new InvalidURIException();
		}
					
		return params;
	}

}
