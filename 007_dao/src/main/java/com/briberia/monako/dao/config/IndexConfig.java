/*
 * Holds an index name and pattern, read from the name and pattern attributes of an element; both
 * attributes are required.
 */
package com.briberia.monako.dao.config;

import org.w3c.dom.Node;

public class IndexConfig {

	// Common Constants
	private static final String NAME_ATTRIB = "name";
	private static final String PATTERN_ATTRIB = "pattern";

	private String indexName;
	private String pattern;

	/**
	 * Both attributes are checked before either field is set, so a failure leaves no half-filled
	 * object.
	 */
	public IndexConfig(Node node) throws InvalidConfigException {
		Node nameItem = node.getAttributes().getNamedItem(NAME_ATTRIB);
		if (nameItem == null) {
			throw new InvalidConfigException("Attribute " + NAME_ATTRIB
					+ " not found");
		}

		Node patternItem = node.getAttributes().getNamedItem(PATTERN_ATTRIB);
		if (patternItem == null) {
			throw new InvalidConfigException("Attribute " + PATTERN_ATTRIB
					+ " not found");
		}

		indexName = nameItem.getNodeValue();
		pattern = patternItem.getNodeValue();
	}

	public String getIndexName() {
		return indexName;
	}

	/**
	 * The setters let code replace the parsed values after construction.
	 */
	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}
	
	public String getPattern() {
		return pattern;
	}
	
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
}
