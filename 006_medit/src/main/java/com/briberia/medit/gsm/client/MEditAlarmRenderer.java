/*
 * Lazily creates one shared AlarmRenderer, picking a class named by a system property and falling
 * back to the base class's instance if the property is unset or that class cannot be created;
 * later calls return the cached result.
 */
package com.briberia.medit.gsm.client;

import com.briberia.icontrol.gsm.client.AlarmRenderer;

import org.apache.log4j.Logger;

public class MEditAlarmRenderer extends AlarmRenderer {
	private static final long serialVersionUID = -8904656593853296996L;
	private static final Logger log = Logger.getLogger(MEditAlarmRenderer.class);
	private static AlarmRenderer meditSingleton;

	/**
	 * Synchronized so that concurrent first calls build only one renderer.
	 */
	public static synchronized AlarmRenderer getInstance() {
		if(meditSingleton == null) {
        	String sRendererClass = System.getProperty("com.briberia.icontrol.gsm.client.AlarmRenderer.class"); 
        	
        	//	Instantiate a custom renderer if the property is set.
			if (sRendererClass != null) {
				try {
					//	Instantiate according to the property specification.
					Class rendererClass = Class.forName(sRendererClass); 
					// The named class needs a no-argument constructor; a failure here, or a failed
					// cast, leads to the fallback below.
					meditSingleton = (AlarmRenderer) rendererClass.newInstance();
				} catch (Exception e) {
					log.warn("getInstance - Could not instantiate custom alarm renderer: " + sRendererClass + ", falling back to " +
							"default one.", e);

					meditSingleton = AlarmRenderer.getInstance();
				} 
			} else {
				meditSingleton = AlarmRenderer.getInstance();
			}
		}
		
		return meditSingleton;
	}
}
