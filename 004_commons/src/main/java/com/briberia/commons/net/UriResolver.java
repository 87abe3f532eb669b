package com.briberia.commons.net;

import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * UriResolver handles being able to apply a local authority to URIs that don't have an authority.
 * It can also restrict the URIs to a list of supported schemes.
 *
 */
public final class UriResolver {

	/** The system property holding the local machine address. */
	public static final String MACHINE_ADDRESS_KEY = "com.briberia.executive.machine.inetaddress";
	
	/** The DEFAULT_AUTHORITY is "local", used when the machine address property is not set. The local machine address is translated back to this. */
	public static final String DEFAULT_AUTHORITY = "local";

	private final String localAuthority;
	private final List supportedSchemes;
	private final List supportedAuthorities = new ArrayList();

	/**
	 * Constructor.
	 * @param theSupportedSchemes The supported schemes, or null to allow any scheme.
	 */
	public UriResolver(String [] theSupportedSchemes) {
		// With the property unset both supported authorities are "local", so the list holds that
		// value twice.
		localAuthority = System.getProperty(MACHINE_ADDRESS_KEY, DEFAULT_AUTHORITY);
		if (theSupportedSchemes != null) {
			supportedSchemes = Arrays.asList(theSupportedSchemes);
		}
		else {
			supportedSchemes = null;
		}
		supportedAuthorities.add(DEFAULT_AUTHORITY);
		supportedAuthorities.add(localAuthority);
	}

	/**
	 * Resolves the URI to make sure it has an authority.  It also checks the scheme if there is a list.
	 * 
	 * @param uri the uri to be resolved.
	 * @return the new resolved uri.
	 * @throws URISyntaxException     If the given string violates RFC 2396.
	 * @throws IllegalArgumentException if the scheme is not supported.
	 */
	public URINode getResolvedURI(final URI uri) throws URISyntaxException, IllegalArgumentException {
		// A blank authority and either supported authority all become localAuthority; any other
		// authority is kept as given.
		String authority = uri.getAuthority();
		if (StringUtils.isBlank(authority)) {
			authority = localAuthority;
		}
		else if (supportedAuthorities.contains(authority)) {
			authority = localAuthority;
		}
		// The scheme is checked after the authority step but before building the URI, so an
		// unsupported scheme throws whatever its authority.
		String scheme = uri.getScheme();
		if ((supportedSchemes != null) && (!supportedSchemes.contains(scheme))) {
			throw new IllegalArgumentException("Unsupported scheme: " + scheme);
		}
		// This five-argument constructor quotes illegal characters in path, query and fragment, so
		// a URI built from a raw string may come back differently encoded.
		URI resolvedUri = new URI(scheme, authority, uri.getPath(), uri.getQuery(), uri.getFragment());
		return URITreeNode.create(resolvedUri);
	}

	/**
	 * This does the reverse of the getResolvedURI, it takes the local host and makes that URI not have the local address.
	 * @param uri The uri to resolve back to an unresolved.
	 * @return The new unresolved URI.
	 * @throws URISyntaxException If the given string violates RFC 2396.
	 * @throws IllegalArgumentException if the scheme is not supported.
	 */
	public URINode getUnresolvedURI(final URI uri) throws URISyntaxException, IllegalArgumentException {
		String authority = uri.getAuthority();
		// A null authority or one that is already "local" leaves the URI untouched, and only a URI
		// carrying the machine address has its scheme checked.
		if ((authority != null) && (!authority.equals(DEFAULT_AUTHORITY))) {
			if (authority.equals(localAuthority)) {
				authority = DEFAULT_AUTHORITY;
				String scheme = uri.getScheme();
				if ((supportedSchemes != null) && (!supportedSchemes.contains(scheme))) {
					throw new IllegalArgumentException("Unsupported scheme: " + scheme);
				}
				URI resolvedUri = new URI(scheme, authority, uri.getPath(), uri.getQuery(), uri.getFragment());
				return URITreeNode.create(resolvedUri);
			}
		}
		return URITreeNode.create(uri);
	}

	/**
	 * @return The local machine address, or "local" if none is set.
	 */
	public String getLocalAuthority() {
		return localAuthority;
	}

	/**
	 * @return The supported authorities, which are "local" and the local machine address.
	 */
	public List getSupportedAuthorities() {
		// The live list is returned, so callers adding to it change which authorities
		// getResolvedURI rewrites.
		return supportedAuthorities;
	}

	/**
	 * @return The supported Schemes.
	 */
	public List getSupportedSchemes() {
		return supportedSchemes;
	}
}
