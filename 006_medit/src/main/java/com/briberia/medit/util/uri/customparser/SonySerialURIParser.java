/*
 * Normalises the rack parameter and replaces the tally index with its tally name, in place.
 */
package com.briberia.medit.util.uri.customparser;

import java.util.List;

public class SonySerialURIParser implements CustomURIParser {

	public List<String> updateParams(List<String> params, String uri) {
		// Parsing and reformatting normalises the text without shifting it, e.g. "007" becomes
		// "7".
		params.set(0, Integer.toString(Integer.parseInt(params.get(0)))); // rack
		params.set(1, convertTallyIndexToTallyId(Integer.parseInt(params.get(1)))); // tally
		return params;
	}

	/**
	 * Indexes 0 to 7 map to GP1 through GP4 in Red, Green pairs, e.g. 5 is "GP3 Green"; any other
	 * index returns null.
	 */
	private static String convertTallyIndexToTallyId(int index){
		String result = null;
		switch(index){
		case 0: result = "GP1 Red"; break;
		case 1: result = "GP1 Green"; break;
		case 2: result = "GP2 Red"; break;
		case 3: result = "GP2 Green"; break;
		case 4: result = "GP3 Red"; break;
		case 5: result = "GP3 Green"; break;
		case 6: result = "GP4 Red"; break;
		case 7: result = "GP4 Green"; break;
		}
		return result;
	}
}
