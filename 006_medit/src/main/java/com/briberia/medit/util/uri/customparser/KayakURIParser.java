/*
 * Replaces all URI parameters with one short label built from the system tree. The names of the
 * URI's leaf node and its ancestors, stopping below the root's direct child, are joined with
 * spaces, and then common prefixes are abbreviated.
 */
package com.briberia.medit.util.uri.customparser;

import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.plugins.system.explorer.SystemNode;

import java.util.List;

public class KayakURIParser implements CustomURIParser {

	public List<String> updateParams(List<String> params, String uri)
			throws InvalidURIException {
		
		String updatedParam = "";

		// A null or empty URI yields a single empty-string parameter; if the tree lookup throws,
		// the raw URI becomes the label instead.
		if (uri!=null) {
			if(uri.length()==0){
			}else{
				try {
					SystemNode node = SystemHelper.getLeafNode(uri);
					
					while(node != null && !node.isRoot() && !((SystemNode)node.getParent()).isRoot()){
						updatedParam = node.getNodeName() + (updatedParam.length()==0 ? "": " ") + updatedParam;
						node = (SystemNode) node.getParent();
					}
					
					updatedParam = updatedParam.replaceFirst("^Other ", "");
					updatedParam = updatedParam.replaceFirst("^Input", "In");
					updatedParam = updatedParam.replaceFirst("^Output", "Out");
					updatedParam = updatedParam.replaceFirst("System ", "Sys ");
				} catch (Exception e) {
					updatedParam = uri;
				}
			}
		}

		params.clear();
		params.add(updatedParam);
		return params;
	}

}
