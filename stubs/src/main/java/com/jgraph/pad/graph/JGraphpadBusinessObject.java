/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: the user object of a cell, with a value (a text, or a
 * component drawn in the vertex) and a map of properties.
 */
package com.jgraph.pad.graph;

import java.awt.Component;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

public class JGraphpadBusinessObject implements Cloneable, Serializable {

	protected Object value;

	protected Map properties = new Hashtable();

	public JGraphpadBusinessObject() {
		this("");
	}

	public JGraphpadBusinessObject(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/** Returns true if the value is a component, which the renderer draws in the vertex. */
	public boolean isComponent() {
		return getValue() instanceof Component;
	}

	public Map getProperties() {
		return properties;
	}

	public void setProperties(Map properties) {
		this.properties = properties;
	}

	public Object getProperty(Object key) {
		return getProperties().get(key);
	}

	/** Sets the property; a null value removes it. Returns the previous value. */
	public Object putProperty(Object key, Object value) {
		return (value == null) ? getProperties().remove(key) : getProperties().put(key, value);
	}

	/** Returns a copy with its own copy of the property map. */
	public Object clone() {
		try {
			JGraphpadBusinessObject clone = (JGraphpadBusinessObject) super.clone();
			clone.setProperties(new Hashtable(getProperties()));
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Returns the label: the value's text, or an empty string for a component or no value. */
	public String toString() {
		Object v = getValue();
		return (v == null || v instanceof Component) ? "" : v.toString();
	}

	/** Returns the text cut to at most length characters, ending in "..." if it was cut. */
	protected static String chopString(String text, int length) {
		if (text != null && text.length() > length) {
			return text.substring(0, Math.max(0, length - 3)) + "...";
		}
		return text;
	}
}
