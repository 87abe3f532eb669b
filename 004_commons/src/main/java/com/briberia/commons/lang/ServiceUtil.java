/*
 * Parses key=value strings into a map; each entry needs an '=', and a repeated key keeps its last
 * value.
 */
package com.briberia.commons.lang;

import java.util.HashMap;
import java.util.Map;

//===========================================================================

public class ServiceUtil
{

	public static Map convertStartParam(String[] params)
	{
		Map startParams = new HashMap();
		for (int x=0; x<params.length; x++) {
			int index = params[x].indexOf('=');
			// ' a =b=c' gives key 'a', value 'b=c'.
			String key = params[x].substring(0,index).trim();
			String value = params[x].substring(index+1);
			startParams.put(key, value);
		}
		return startParams;
	}
}
