/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: a renderer value of a business object that is copied
 * with the object.
 */
package com.jgraph.pad.graph;

public class JGraphpadHeavyweightRenderer implements Cloneable {

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
