package com.briberia.monako.data.xml;

/**
 * Listener given the whole XML document on each update, not fragments.
 */
public interface XmlStreamListener {

	/**
	 * The parameter is the string with the complete XML contents.
	 */
	public void update(String xmlContent);

}
