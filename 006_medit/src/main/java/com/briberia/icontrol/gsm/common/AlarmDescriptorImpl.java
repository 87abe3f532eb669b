package com.briberia.icontrol.gsm.common;

import java.net.URI;
import java.util.Arrays;

/**
 * Plain alarm descriptor. Two descriptors are equal when their URIs are, whatever else they
 * carry, so a descriptor built from a URI alone finds the full one in maps and lists.
 */
public class AlarmDescriptorImpl implements AlarmDescriptor {

	/**
	 * Only the URI takes part in equals and hashCode; the other fields may differ between equal
	 * descriptors.
	 */
	private static final long serialVersionUID = 1L;

	private final URI uri;
	private final String name;
	private final String[] path;
	private final String deviceClass;
	private final URI deviceURI;
	private final int type;
	/**
	 * The sort fields stay mutable and out of equals and hashCode, so they can be set while the
	 * descriptor is a map key.
	 */
	private String sortKey;
	private String[] sortPath;

	public AlarmDescriptorImpl(URI uri, String name, String[] path, String deviceClass, URI deviceURI, int type) {
		this.uri = uri;
		this.name = name;
		this.path = path;
		this.deviceClass = deviceClass;
		this.deviceURI = deviceURI;
		this.type = type;
	}

	/** A status alarm known by its URI only. */
	public AlarmDescriptorImpl(URI uri) {
		this(uri, null, null, null, null, 1);
	}

	public AlarmDescriptorImpl(String uri) {
		// A malformed string makes URI.create throw IllegalArgumentException.
		this(URI.create(uri));
	}

	public URI getURI() {
		return uri;
	}

	public String getName() {
		return name;
	}

	public String[] getPath() {
		return path;
	}

	public String getDeviceClass() {
		return deviceClass;
	}

	public URI getDeviceURI() {
		return deviceURI;
	}

	public int getType() {
		return type;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String[] getSortPath() {
		return sortPath;
	}

	public void setSortPath(String[] sortPath) {
		this.sortPath = sortPath;
	}

	public boolean equals(Object obj) {
		// Any AlarmDescriptor with an equal URI matches, whatever its class; a null URI matches
		// nothing, itself included.
		return obj instanceof AlarmDescriptor && uri != null && uri.equals(((AlarmDescriptor) obj).getURI());
	}

	public int hashCode() {
		return uri == null ? 0 : uri.hashCode();
	}

	public String toString() {
		// For example "Fan [Frame, Inputs]" with a name, or just the URI when name and path are
		// null.
		return (name != null ? name : String.valueOf(uri)) + (path != null ? " " + Arrays.asList(path) : "");
	}
}
