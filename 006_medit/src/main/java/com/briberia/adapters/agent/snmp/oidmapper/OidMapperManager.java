package com.briberia.adapters.agent.snmp.oidmapper;

import com.briberia.commons.lang.NativeInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Fills the {@link OidMapperRegistry} with the OID mappings of a frame model, read from the
 * resource {@value #RESOURCE_PREFIX}&lt;frame model id&gt;.properties (lines "OID=URI"). A model
 * without such a resource has no mappings.
 */
public final class OidMapperManager {

	public static final String RESOURCE_PREFIX = "/com/briberia/adapters/agent/snmp/oidmapper/";

	private static final Logger logger = Logger.getLogger(OidMapperManager.class);

	private static OidMapperRegistry registry;

	private OidMapperManager() {
	}

	/** The registry, filled for the frame model in use at the first call. */
	public static synchronized OidMapperRegistry getInstance() {
		// The frame model is read only at the first call. A later change of model needs
		// reinitialize.
		if (registry == null) {
			reinitialize(NativeInfo.getFrameModelId());
		}
		return registry;
	}

	/** Refills the registry with the mappings of the frame model. */
	public static synchronized void reinitialize(String frameModelId) {
		// The registry is built apart and replaces the old one at the end. A missing or unreadable
		// resource therefore leaves an empty registry, not the previous mappings.
		OidMapperRegistry fresh = new OidMapperRegistry();
		// Frame model "7" gives ".../oidmapper/7.properties".
		String resource = RESOURCE_PREFIX + frameModelId + ".properties";
		// The leading "/" makes the path absolute from the class path root instead of relative to
		// this class's package.
		InputStream in = OidMapperManager.class.getResourceAsStream(resource);
		if (in == null) {
			logger.info("No OID mappings for frame model " + frameModelId);
		}
		else {
			try {
				Properties mappings = new Properties();
				mappings.load(in);
				for (Map.Entry<Object, Object> mapping : mappings.entrySet()) {
					// Properties.load keeps the last line of a repeated OID. Entries are
					// registered in hash order, not file order.
					fresh.register((String) mapping.getKey(), new OidToMonakoMapping((String) mapping.getValue()));
				}
			}
			catch (IOException e) {
				logger.error("Cannot read " + resource, e);
			}
			finally {
				try {
					in.close();
				}
				catch (IOException e) {
					// nothing more to read
				}
			}
		}
		registry = fresh;
	}
}
