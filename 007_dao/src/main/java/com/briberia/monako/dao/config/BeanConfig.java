/*
 * Builds one bean's DAO settings from a bean element of the XML configuration. The constructor
 * reads the name and cacheable attributes, then walks the element's children and turns converter,
 * collection, constraint, merge-options and ondelete-cascade children into config objects kept in
 * fields. BeanDaoConfig constructs it while scanning the root, passing in the constraint templates
 * gathered so far, and the getters then expose the parsed values.
 */
package com.briberia.monako.dao.config;

import com.briberia.monako.dao.constraints.cascade.CascadeDeleteInterface;
import com.briberia.monako.dao.constraints.cascade.DefaultCascadeDelete;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BeanConfig {

	// Common Constants
	private static final String NAME_ATTRIB = "name";

	private static final String CONVERTER_CHILD = "converter";
	private static final String COLLECTION_CHILD = "collection";
	private static final String CONSTRAINT_CHILD = "constraint";
	private static final String MERGE_OPTIONS = "merge-options";
	private static final String CACHEABLE = "cacheable";
	private static final String ONDELETE_CASCADE = "ondelete-cascade";
	private static final String BEANS_ATTR = "beans";

	private String beanName;
	private ConverterConfig converterConfig;
	private CollectionConfig collectionConfig;
	private MergeConfig mergeConfig;
	/**
	 * Holds ConstraintConfig entries in document order. A template reference adds the shared
	 * template object itself, so several beans can hold the same instance.
	 */
	private List constraintsConfig = new ArrayList();
	/**
	 * Stays null unless an ondelete-cascade child is present, so callers must tell null apart from
	 * an empty list.
	 */
	private List<CascadeDeleteInterface> cascadeDelete = null;
	private boolean cacheable = false;

	/**
	 * The name attribute is required. Cacheable is optional, and any value other than "true" (case
	 * ignored) leaves it false, as Boolean.parseBoolean does.
	 */
	public BeanConfig(Node node, Map constraintTemplates)
			throws InvalidConfigException {

		Node nameItem = node.getAttributes().getNamedItem(NAME_ATTRIB);
		if (nameItem == null) {
			throw new InvalidConfigException("Attribute " + NAME_ATTRIB
					+ " not found");
		}
		Node cacheableItem = node.getAttributes().getNamedItem(CACHEABLE);
		if (cacheableItem != null) {
			cacheable = Boolean.parseBoolean(cacheableItem.getNodeValue());
		}

		beanName = nameItem.getNodeValue();

		int len = node.getChildNodes().getLength();
		Node child = null;
		// Children are matched by node name only, so text and comment nodes fall through every
		// branch. A repeated converter, collection or merge-options child overwrites the earlier
		// one.
		for (int i = 0; i < len; i++) {
			child = node.getChildNodes().item(i);
			// Check which child it is
			if (child.getNodeName().equals(CONVERTER_CHILD)) {
				converterConfig = new ConverterConfig(child);
			} else if (child.getNodeName().equals(COLLECTION_CHILD)) {
				collectionConfig = new CollectionConfig(child);
			} else if (child.getNodeName().equals(CONSTRAINT_CHILD)) {
				Element elem = (Element) child;
				String templateId = elem.getAttribute("template-id");
				// Without a template-id the constraint is built from this child. With one, it must
				// name a constraint-template that has already been read: the root is scanned in
				// order, so templates declared after this bean are not yet in the map.
				if (StringUtils.isEmpty(templateId)) {
					constraintsConfig.add(new ConstraintConfig(child));
				} else {
					ConstraintConfig template = 
					(ConstraintConfig)constraintTemplates.get(templateId);
					if (template == null) {
						throw new InvalidConfigException(
								"Unknown constraint template-id " + 
								templateId);
					} else {
						constraintsConfig.add(template);
					}
				}
			} else if (child.getNodeName().equals(MERGE_OPTIONS)) {
				mergeConfig = new MergeConfig(child);
			} else if (child.getNodeName().equals(ONDELETE_CASCADE)) {
        // A repeated ondelete-cascade child starts a fresh list, so only the last one counts.
        this.cascadeDelete = new ArrayList<CascadeDeleteInterface>();
        Node beansNode = child.getAttributes().getNamedItem(BEANS_ATTR);
        String beanNames = beansNode.getNodeValue();
        // Splits the comma list and trims each entry, e.g. "Order, Item" gives cascade targets
        // Order and Item.
        String[] beanNamesArray = beanNames.split(",");
        for (int j = 0; j < beanNamesArray.length; j++) {
        	String bn = beanNamesArray[j].trim();
          DefaultCascadeDelete dcd = new DefaultCascadeDelete(bn);
        	this.cascadeDelete.add(dcd);
        }
      }
		}
	}

	/**
	 * Builds a config in code with no constraints, no merge options, a null cascade list and
	 * cacheable false.
	 */
	public BeanConfig(String beanName, ConverterConfig converterConfig,
			CollectionConfig collectionConfig) {
		super();
		this.beanName = beanName;
		this.converterConfig = converterConfig;
		this.collectionConfig = collectionConfig;
	}

	public String getBeanName() {
		return beanName;
	}

	public boolean isCacheable() {
		return cacheable;
	}

	public ConverterConfig getConverterConfig() {
		return converterConfig;
	}

	public CollectionConfig getCollectionConfig() {
		return collectionConfig;
	}

	public List getConstraintsConfig() {
		return constraintsConfig;
	}

	public MergeConfig getMergeConfig() {
		return mergeConfig;
	}

	public List<CascadeDeleteInterface> getCascadeDelete() {
		return cascadeDelete;
	}
}
