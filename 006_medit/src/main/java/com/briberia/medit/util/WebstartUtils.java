/*
 * Returns the Java Web Start codebase, falling back to a fixed URL string when the JNLP service is
 * unavailable and that string is set.
 */
package com.briberia.medit.util;

import java.net.MalformedURLException;
import java.net.URL;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

public class WebstartUtils {

	
	// fallback codebase used when the JNLP service is unavailable; unset by default
	private static String debugDefaultCodebase = null;
	
	
	
	
	public static URL getCodebase() throws UnavailableServiceException{
		URL codebase = null;
		try {
			BasicService basic = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");
			codebase =  basic.getCodeBase();
		} catch (UnavailableServiceException e) {
			// With no fallback, or a malformed one, the original UnavailableServiceException is
			// rethrown.
			if(debugDefaultCodebase==null){
				throw e;
			}else{
				try {
					codebase = new URL(debugDefaultCodebase);
				} catch (MalformedURLException e1) {
					throw e;
				}
			}
		}
		
		return codebase;
	}
}
