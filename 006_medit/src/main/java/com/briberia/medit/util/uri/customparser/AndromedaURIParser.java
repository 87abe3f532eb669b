/*
 * Converts the first two URI parameters, rack and slot, from zero-based to one-based numbers in
 * place, e.g. "0" becomes "1".
 */
package com.briberia.medit.util.uri.customparser;

import java.util.List;

public class AndromedaURIParser implements CustomURIParser {

	public List<String> updateParams(List<String> params, String uri) {
		params.set(0, Integer.toString(Integer.parseInt(params.get(0))+1)); // rack	
		params.set(1, Integer.toString(Integer.parseInt(params.get(1))+1)); // slot	
		return params;
	}

}
