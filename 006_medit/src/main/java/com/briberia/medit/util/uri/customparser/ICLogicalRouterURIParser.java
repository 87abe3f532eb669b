/*
 * Rewrites logical-router URI parameters in place as readable text. The router name is resolved
 * through the system file's router manager, destination and source become one-based, and the level
 * number is replaced by its level name. With more than four parameters, the fifth selects an alias
 * format that is filled with source and destination. Otherwise the fourth is a type code mapped to
 * a label. An unknown router, level or type code raises InvalidURIException.
 */
package com.briberia.medit.util.uri.customparser;

import com.briberia.icontrol.routers.configurator.LogicalLevelData;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;

import java.util.List;

public class ICLogicalRouterURIParser implements CustomURIParser {

	public List<String> updateParams(List<String> params, String uri) throws InvalidURIException {
		// Spaces arrive URL-encoded as %20, so they are restored before the router lookup.
		String ICLogicalRouterName = params.get(0).replace("%20", " ");
		ICLogicalRouter router = SystemFile.getInstance().getICRouterManager().getLogicalRouter(ICLogicalRouterName);
		if(router == null){
			throw new InvalidURIException();
		}
		params.set(0, router.getName());
		
		int dest = Integer.parseInt(params.get(1))+1;
		params.set(1, dest+""); // destination
		
		// Unlike destination and source, the level index is passed to getLevel without being
		// shifted.
		int level = Integer.parseInt(params.get(2));
		LogicalLevelData ld = router.getLevel(level);
		if(ld== null){
			throw new InvalidURIException();
		}
		params.set(2, ld.getLevelName()); // level
		
		if(params.size() > 4){
			
			int src = Integer.parseInt(params.get(3))+1;
			params.set(3, src+""); // source
			
			String aliasFormat = params.get(4);
			
			// Both values are already one-based, e.g. raw source "2" and destination "4" are
			// formatted as "3" and "5"; an alias format other than the three known ones leaves the
			// fifth parameter unchanged.
			Object[] arguments = new Object[]{Integer.toString(src),Integer.toString(dest)};
			if (aliasFormat.equals("src-dest-alias")){
				params.set(4, ICLogicalRouter.sourceDestAliasFormat.format(arguments)); //sources and destinations
			} else if(aliasFormat.equals("dest-alias")) {
				params.set(4, ICLogicalRouter.destAliasFormat.format(arguments)); //destinations
			} else if(aliasFormat.equals("src-alias")) {
				params.set(4, ICLogicalRouter.sourceAliasFormat.format(arguments));	//sources

			}
		}else{
			
			String type = params.get(3);
			if(type.equals("UMD")){
				params.set(3, "label of src at dest "); // type
			}else if(type.equals("SRC_DEST")){
				params.set(3, "src/dest "); // type				
			}else if(type.equals("DEST")){
				params.set(3, "dest "); // type				
			}else if(type.equals("SRC")){
				params.set(3, "label of src "); // type				
			}else{
				throw new InvalidURIException();
			}
		}
		return params;
	}

}
