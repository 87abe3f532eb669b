package com.briberia.monako.data.binary;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class BinaryURIEncoderManager implements BinaryURIEncoder {

	/**
	 * Lazily created without synchronisation, so concurrent first calls may create more than one
	 * instance.
	 */
	private static BinaryURIEncoder instance;

	private static final String URI_PATH_SEPARATOR = "/";

	private Map schemeMap = new HashMap();

	private BinaryURIEncoderManager() {
	}

	public static BinaryURIEncoder getURIEncoder() {
		if (instance == null) {
			instance = new BinaryURIEncoderManager();
		}
		return instance;
	}

	/**
	 * Returns the URI for a specific binary source.
	 * @param type - The type of the desired binary source.
	 * @param path - The (relative) location of the source data.
	 * @param friendlyName - A human readable name of the source data.
	 * @return the URI for the specific binary source.
	 * @throws BinaryURIEncoderException - If the desired binary source type is not supported.
	 */
	public URI getBinaryURI(final BinaryDataClassEnum type, String path[], String friendlyName)
		throws BinaryURIEncoderException {
		final String scheme = getScheme(type);

		// A null or empty path array gives no path prefix so the result is e.g. "/a/b/name" for
		// path {a, b} and name "name", or "/name" for no path.
		final String joinedPath = StringUtils.join(path, URI_PATH_SEPARATOR);
		final String pathStr = StringUtils.isEmpty(joinedPath) ? "" : URI_PATH_SEPARATOR + joinedPath;
		final String fullPath = pathStr + URI_PATH_SEPARATOR + StringUtils.defaultString(friendlyName);

		URI resultUri;
		try {
			resultUri = new URI(scheme, null, fullPath, null);
		} catch (URISyntaxException e) {
			throw new BinaryURIEncoderException("The URI cannot be created!", e);
		}
		return resultUri;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getScheme(BinaryDataClassEnum dataClass) throws BinaryURIEncoderException {
		// Linear scan over scheme to type entries; if several schemes map to one type, whichever
		// the HashMap yields first wins.
		for (Iterator iterator = schemeMap.keySet().iterator(); iterator.hasNext();) {
			String scheme = (String)iterator.next();
			// schemeMap starts empty and nothing here fills it, so this throws for every type
			// until entries are added.
			if (schemeMap.get(scheme).equals(dataClass)) {
				return scheme;
			}

		}
		throw new BinaryURIEncoderException("The Binary type [" + dataClass + "] is not supported.");
	}

	/**
	 * {@inheritDoc}
	 */
	public BinaryDataClassEnum getBinaryDataType(URI uri) {
		final String scheme = uri.getScheme();
		// Returns null for a scheme with no registered type.
		return (BinaryDataClassEnum)schemeMap.get(scheme);
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] getPath(URI uri) {
		// Drops the friendly name segment; split ignores empty tokens, so "//name" gives an empty
		// array.
		return StringUtils.split(StringUtils.substringBeforeLast(uri.getPath(), URI_PATH_SEPARATOR), URI_PATH_SEPARATOR);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getFriendlyName(URI uri) {
		return StringUtils.defaultString(StringUtils.substringAfterLast(uri.getPath(), URI_PATH_SEPARATOR));
	}
}
