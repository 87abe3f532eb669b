package com.briberia.commons.net;

import org.apache.commons.lang.StringUtils;

/**
 * URIEncoder, used to hand code uri path encoding when necessary.
 * Only the spaces are encoded.
 *
 */
public class URIEncoder {

	/**
	 * Simply escapes the white space in a String.
	 * @param theURI The uri which has white space to be escaped.
	 * @return the escaped string.
	 */
	public static final String encodeURI(String theURI)	{
		// Only the space character is replaced; tabs, '%' and other reserved characters pass
		// through unchanged. A null input returns null.
		return StringUtils.replace(theURI, " ", "%20");
	}

	/**
	 * Simply escapes the white space in the File system path.
	 * @param thePath a file system path.
	 * @return the escaped string.
	 */
	public static final String encodePath(String thePath) {
		return StringUtils.replace(thePath, " ", "%20");
	}

}
