/*
 * Holds a bean's collection name, read from the required name attribute of a collection element or
 * given directly; BeanDaoConfig indexes beans by this name.
 */
package com.briberia.monako.dao.config;

import org.w3c.dom.Node;

public class CollectionConfig {

	private static final String NAME_ATTRIB = "name";

	private String collectionName;

	public CollectionConfig(Node node) throws InvalidConfigException {
		Node nameItem = node.getAttributes().getNamedItem(NAME_ATTRIB);
		if (nameItem == null) {
			throw new InvalidConfigException("Attribute " + NAME_ATTRIB
					+ " not found");
		}

		collectionName = nameItem.getNodeValue();
	}

	public CollectionConfig(String collectionName) {
		super();
		this.collectionName = collectionName;
	}

	public String getCollectionName() {
		return collectionName;
	}
}
