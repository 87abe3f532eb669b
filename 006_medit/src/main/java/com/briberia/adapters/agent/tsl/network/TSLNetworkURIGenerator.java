package com.briberia.adapters.agent.tsl.network;

/**
 * Builds the URIs of the tallies and texts a TSL UMD network device receives: the device's URI
 * followed by "#&lt;id&gt;_&lt;screen&gt;_&lt;index&gt;", e.g. <code>...#LHTally_0_12</code>.
 */
public final class TSLNetworkURIGenerator {

	private TSLNetworkURIGenerator() {
	}

	public static String getURI(String baseURI, String id, int screen, int index) {
		// No separator is added to baseURI: "dev" with id "LHTally", screen 0 and index 12 gives
		// "dev#LHTally_0_12".
		return baseURI + "#" + id + "_" + screen + "_" + index;
	}
}
