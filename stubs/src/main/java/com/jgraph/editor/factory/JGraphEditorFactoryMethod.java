/*
 * Stand-in for the JGraphEditor framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: a named method of the factory that builds a component
 * from a node of the UI configuration.
 */
package com.jgraph.editor.factory;

import java.awt.Component;

import org.w3c.dom.Node;

public abstract class JGraphEditorFactoryMethod {

	protected String name;

	protected JGraphEditorFactoryMethod(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Creates the component; configuration may be null. */
	public abstract Component createInstance(Node configuration);
}
