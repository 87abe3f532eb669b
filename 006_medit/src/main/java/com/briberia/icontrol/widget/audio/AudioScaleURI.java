package com.briberia.icontrol.widget.audio;

import java.io.Serializable;

/**
 * A reference to an audio scale bean, by the text of its URI.
 */
public class AudioScaleURI implements Serializable {

	/**
	 * The URI is kept as text and may be null. toString then returns null too.
	 */
	private final String uri;

	public AudioScaleURI(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	public String toString() {
		return uri;
	}
}
