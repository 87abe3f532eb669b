package com.briberia.adapters.agent.timer.service;

/**
 * Builds and recognises the URIs of the values a timer publishes: the timer bean's URI followed by
 * "#&lt;type&gt;_", for example <code>miranda.adapters.agent.timer:/&lt;uuid&gt;#state_</code> for its
 * alarm.
 */
public final class TimerURIGenerator {

	public static final String SCHEME = "miranda.adapters.agent.timer";

	private static final TimerURIGenerator INSTANCE = new TimerURIGenerator();

	private TimerURIGenerator() {
	}

	public static TimerURIGenerator getInstance() {
		return INSTANCE;
	}

	public String getURI(String uuid, String type) {
		// For uuid "U" and type "state" this gives "miranda.adapters.agent.timer:/U#state_". The
		// trailing underscore belongs to every value URI.
		return SCHEME + ":/" + uuid + "#" + type + "_";
	}

	/** A URI of a timer's value (not of the timer itself). */
	public boolean isTimerAlarmURI(String uri) {
		// A '#' after the first character is required, so a URI without a fragment is rejected.
		// The ':' keeps out schemes that only begin with the same text.
		return uri != null && uri.startsWith(SCHEME + ":") && uri.indexOf('#') > 0;
	}
}
