/*
 * Holds a bean's converter class name, read from the required class attribute or given directly.
 */
package com.briberia.monako.dao.config;

import org.w3c.dom.Node;

public class ConverterConfig {

	// Common Constants
	private static final String CLASS_ATTRIB = "class";

	private String className;

	public ConverterConfig(Node node) throws InvalidConfigException {
		Node classItem = node.getAttributes().getNamedItem(CLASS_ATTRIB);
		if (classItem == null) {
			throw new InvalidConfigException("Attribute " + CLASS_ATTRIB
					+ " not found");
		}
		this.className = classItem.getNodeValue();
	}

	public ConverterConfig(String className) {
		super();
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	/**
	 * Resolves the class on each call through Class.forName, so an unknown name surfaces here as
	 * ClassNotFoundException, not at load time.
	 */
	public Class getClassRef() throws ClassNotFoundException {
		return Class.forName(className);
	}
}
