package com.briberia.medit.plugins.roomset;

import java.io.Serializable;

/**
 * This is a class for keeping information about the graphic representation of an
 * assigned source - this may be a grafic file, for example. Only an URI is kept
 * for this.
 */

public class MEditSource implements Serializable
{
	// source uri
	private String m_sUri;
	
	/**
	 * Constructor
	 */
	public MEditSource()
	{
		// Intitialises the members
		m_sUri = "";
	}
	
	/**
	 * Sets the source uri
	 *
	 * @param uri the source uri
	 */
	public void setUri(String uri)
	{
		// Updates the internal field
		m_sUri = uri;
	}

	/**
	 * Returns the empty string by default, or null if null was set.
	 */
	public String getUri()
	{
		return m_sUri;
	}

}
