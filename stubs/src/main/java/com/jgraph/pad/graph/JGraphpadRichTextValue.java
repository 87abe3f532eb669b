/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: the text value of a plain vertex.
 */
package com.jgraph.pad.graph;

import java.io.Serializable;

public class JGraphpadRichTextValue implements Serializable {

	protected String text;

	public JGraphpadRichTextValue(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
