package com.briberia.adapters.generic;

import com.briberia.icontrol.gsm.common.AlarmDescriptor;
import com.briberia.icontrol.gsm.common.AlarmDescriptorImpl;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Makes the alarm descriptors the GSM knows from the alarm URIs of layouts and widgets, which name
 * slots by logical id: the GSM's name them by hard id.
 */
public class AlarmFactory {

	private final UriResolver resolver = new UriResolver();

	public AlarmDescriptor newAlarmDescriptor(String uri) throws URISyntaxException {
		// The string is parsed before any resolving, so a malformed one throws URISyntaxException.
		// The resolved URI names slots by hard id.
		return new AlarmDescriptorImpl(resolver.getResolvedURI(new URI(uri)).toURI());
	}
}
