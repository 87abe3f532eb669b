package com.briberia.monako.data.binary;

import java.net.URI;

/**
 * An encoder and decoder for URIs that represent binary
 * source data.
 * <p>
 * This interface does not pin on the structure of the URIs
 * that it creates/parses.
 *
 * @see BinaryDataClassEnum
 */
public interface BinaryURIEncoder {

	/**
	 * Returns the URI for a specific binary source.
	 * @param type - The type of the desired binary source.
	 * @param path - The (relative) location of the source data.
	 * @param friendlyName - A human readable name of the source data.
	 * @return the URI for the specific binary source.
	 * @throws BinaryURIEncoderException - If the desired binary source type is not supported.
	 * 
	 * @see BinaryDataClassEnum
	 */
	URI getBinaryURI(BinaryDataClassEnum type, String[] path, String friendlyName)
		throws BinaryURIEncoderException;

	/**
	 * Returns the URI scheme for the desired binary source type.
	 *
	 * @param dataClass - the desired binary source
	 * @return the URI scheme for the desired binary source type.
	 * @throws BinaryURIEncoderException - If the desired binary source type is not supported.
	 *
	 * @see BinaryDataClassEnum
	 */
	String getScheme(BinaryDataClassEnum dataClass)
		throws BinaryURIEncoderException;

	/**
	 * Returns the binary source type for the URI.
	 *
	 * @return the binary source type for the URI.
	 */
	BinaryDataClassEnum getBinaryDataType(URI uri);

	/**
	 * Returns the (relative) location of the source data.
	 * @return the (relative) location of the source data.
	 */
	String[] getPath(URI uri);

	/**
	 * Returns the human readable name of the source data.
	 *
	 * @return the human readable name of the source data.
	 */
	String getFriendlyName(URI uri);
}
