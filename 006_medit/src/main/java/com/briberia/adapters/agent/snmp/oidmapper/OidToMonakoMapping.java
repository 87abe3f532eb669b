package com.briberia.adapters.agent.snmp.oidmapper;

/**
 * What an SNMP OID of the frame stands for: the URI of a value of the system (without the
 * "miranda.monako.daq://local" prefix).
 */
public class OidToMonakoMapping {

	/**
	 * Final and without a setter, so a registered mapping cannot change under its OID.
	 */
	private final String uri;

	public OidToMonakoMapping(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}
}
