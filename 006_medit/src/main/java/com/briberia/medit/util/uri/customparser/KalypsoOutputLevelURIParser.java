/*
 * Shifts every numeric URI parameter up by one in place, e.g. ["3","x","0"] becomes ["4","x","1"];
 * entries that fail to parse are logged as a warning and left as they are.
 */
package com.briberia.medit.util.uri.customparser;

import java.util.List;

import org.apache.log4j.Logger;

public class KalypsoOutputLevelURIParser implements CustomURIParser {

	private static Logger log = Logger.getLogger(KalypsoOutputLevelURIParser.class);

	public List<String> updateParams(List<String> params, String uri) throws InvalidURIException {
		// This parser increments all int values in the URI
		
		for (int i = 0; i < params.size(); i++) {
			try {
				int param = Integer.valueOf(params.get(i));
				param ++;
				params.set(i, String.valueOf(param));
			} catch (NumberFormatException e) {
				log.warn("Some numbers in Kalypso Output Level URI are not numbers", e);
			}
		}
		return params;
	}

}
